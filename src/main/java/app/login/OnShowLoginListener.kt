package app.login

import android.os.Bundle
import android.view.View
import app.list.FragmentId
import app.list.M2GoBaseFragment
import de.daldetra.android.meinsws.master.R

/**
 * The button of the dialog that confirms a password reset request. Without a PIN the user goes
 * back to the login; with a PIN the screen to enter it with the new password opens for the login
 * entered on the reset screen.
 */
class OnShowLoginListener(private val showLogin: Boolean, private val fragment: M2GoBaseFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (showLogin) {
            fragment.activity?.onBackPressed()
        } else {
            val arguments = Bundle()
            arguments.putString("LOGIN", fragment.findInputView(R.id.m2go_login_006_1_user_email)?.value)
            fragment.navigate(FragmentId.FRAGMENT_M2GO_PASSWORD_CHANGE, arguments)
        }
    }
}
