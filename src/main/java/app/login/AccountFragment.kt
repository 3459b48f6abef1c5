package app.login

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.core.BaseApplication
import app.customer2.CustomerRecord
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R

/**
 * The account screen (FRAGMENT_M2GO_LOGOUT): a header with the logged-in login and customer and
 * the logout button, above the cards the factory adds (change login, change password, delete
 * account, connected users).
 */
open class AccountFragment : LoginFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.user_logout_button)?.setOnClickListener(ClickHandler2(this, 1))
        // The header follows the session state while the screen is shown.
        val sessionManager = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager()
        val userInfo = ActionDispatcher(this, 1)
        getDisposables().add(UiUtils.applyObservableSchedulers(sessionManager.stateSubject).subscribe { userInfo(it) })
    }

    fun bindUserInfo(record: CustomerRecord) = setUser(record)

    /**
     * Shows the login and the customer's name in the header. Without a user (after the logout) the
     * screen is left for the first screen of the stack.
     */
    fun setUser(record: CustomerRecord?) {
        view?.findViewById<TextView>(R.id.user_logout_login)?.text = record?.username.orEmpty()
        view?.findViewById<TextView>(R.id.user_logout_name)?.text = record?.customer?.fullName?.trim().orEmpty()
        if (record == null) {
            findNavigator()?.popToFirstEntry()
        }
    }
}
