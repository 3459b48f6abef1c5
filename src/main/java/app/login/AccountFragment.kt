package app.login

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.customer2.CustomerRecord
import app.list.FragmentId
import app.meter3.ConsumerAdapter
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2

/**
 * The account hub: shows who is logged in above the account cards and logs the user out with
 * the header's button. The header follows the session state for as long as the view exists.
 */
open class AccountFragment : LoginFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sessionManager = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
        getDisposables().add(
            UiUtils.applySchedulers(sessionManager.stateSubject)
                .subscribe(ConsumerAdapter(1, ActionDispatcher(this, 1)))
        )
        view.findViewById<View?>(R.id.btn_logout)?.setOnClickListener(ClickHandler2(this, 1))
    }

    /**
     * Shows the given session in the header. After a logout (null) the account screen makes no
     * sense any more, so the login screen takes its place.
     */
    fun setUser(record: CustomerRecord?) {
        if (record != null) {
            bindUserInfo(record)
        } else {
            navigate(FragmentId.FRAGMENT_M2GO_LOGIN, null, false)
        }
    }

    /** Shows the login name of the session in the header; nothing happens without a view. */
    fun bindUserInfo(record: CustomerRecord) {
        view?.findViewById<TextView?>(R.id.user_name)?.text = record.username
    }
}
