package app.userdata

import connection.ConnectionMonitor

import app.auth.GeneralState
import app.security.UiHelpers
import app.util.getStringResource
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * result is set to true whenever an error was shown or the state was unsuccessful. Variant 0
 * expects a GeneralState, other variants a Throwable.
 */
class CustomerLoadErrorHandler(private val owner: UserDataBaseFragment, private val result: Ref.BooleanRef, private val variant: Int) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (variant) {
            0 -> {
                val state = value as GeneralState?
                if (state?.error?.errorKey != null || state?.error?.errorMessage != null) {
                    ConnectionMonitor.getPendingCallbacks().also {
                        //Check if we are online
                        if(!ConnectionMonitor.getInstance().isOnline) {
                            owner.showInfoDialog(R.string.m2go_user_data_r004_7_connection_error_title, getStringResource(R.string.m2go_user_data_r004_7_connection_error_text), {})
                        } else {
                            //We are online, forward the error
                            owner.showError(null, state!!.error)
                        }
                        result.element =  true
                    }
                }
                // A null state throws here.
                if (!state!!.successful) {
                    result.element = true
                }
            }
            else -> {
                val error = value as Throwable
                ConnectionMonitor.getPendingCallbacks().also {
                    //Check if we are online
                    if(!ConnectionMonitor.getInstance().isOnline) {
                        owner.showInfoDialog(R.string.m2go_user_data_r004_7_connection_error_title, getStringResource(R.string.m2go_user_data_r004_7_connection_error_text), {})
                    } else {
                        //We are online, forward the error
                        owner.showError(error)
                    }
                    result.element =  true
                    // Only the Throwable path dismisses the progress.
                    owner.dismissFirstProgress()
                }
            }
        }
    }
}
