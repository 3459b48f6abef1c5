package login

import app.ui3.ScreenBuilder
import de.daldetra.android.meinsws.master.R

/**
 * The repeat check of the password change screen (mode 2): as an input rule it is true (invalid)
 * when the repeated password differs from the new one.
 */
class PasswordConfirmValidator(private val builder: ScreenBuilder, private val mode: Int) : (String) -> Boolean {
    override fun invoke(input: String): Boolean {
        val fragment = builder.getFragment()
        return fragment.findInputView(R.id.m2go_login_006_2_password)?.value !=
            fragment.findInputView(R.id.m2go_login_006_2_password_confirmation)?.value
    }
}
