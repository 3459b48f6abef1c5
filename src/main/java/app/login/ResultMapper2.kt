package app.login

import app.auth.SivError
import app.core.BaseFragment

import at.lansarix.android.app.ApplicationImpl
import app.core.BaseApplication
import at.lansarix.android.m2go.network.client.SIVClient

import kotlin.jvm.internal.Lambda

import okhttp3.ResponseBody

/**
 * Each instance returns a result chosen by index. The field names below do not decide the
 * behaviour; only the index does.
 */
class ResultMapper2(arity: Int, val index: Int) : Lambda<Any?>(arity), (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (index) {
            0 -> {
                val body = arg as ResponseBody
                return body.byteStream()
            }

            1 -> {
                val url = arg as String
                val appHolder = BaseApplication.appHolder
                (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
                // FILE_LOADER (index 0) turns each loaded body into its byte stream.
                return SIVClient.loadFile(url).map(DocumentLinkListener(0, FILE_LOADER))
            }

            2 -> {
                val fragment = arg as BaseFragment
                BaseFragment.activityHost?.addFragment(fragment, true, 6)
                return Unit
            }

            3 -> {
                // A null error yields false.
                return (arg as SivError?)?.errorKey == "err_confirmation_pin"
            }

            else -> return Unit
        }
    }

    companion object {
        @JvmField
        val FILE_LOADER = ResultMapper2(1, 0)

        @JvmField
        val SESSION_RESET = ResultMapper2(1, 1)

        @JvmField
        val PIN_CHECK = ResultMapper2(1, 2)

        @JvmField
        val ERROR_IGNORE = ResultMapper2(1, 3)

        @JvmField
        val ERROR_PASS = ResultMapper2(1, 4)

        @JvmField
        val ERROR_RESULT = ResultMapper2(1, 5)
    }
}
