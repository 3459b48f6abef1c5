package validation

import app.ui3.ScreenBuilder
import de.daldetra.android.meinsws.master.R

/**
 * The repeat check of the account screens: mode 2 compares the repeated password of the password
 * change screen with the new one, mode 21 the repeated new password of the account data, mode 23
 * the repeated username with the new username. As an input rule it is true (invalid) when the two
 * differ.
 */
class MatchValidator(private val builder: ScreenBuilder, private val mode: Int) : (String) -> Boolean {
    override fun invoke(input: String): Boolean {
        val fragment = builder.getFragment()
        val (firstId, repeatId) = when (mode) {
            2 -> R.id.m2go_login_006_2_password to R.id.m2go_login_006_2_password_confirmation
            21 -> R.id.m2go_user_data_004_6_new_password to R.id.m2go_user_data_004_6_new_password_confirm
            else -> R.id.m2go_user_data_004_5_new_username to R.id.m2go_user_data_004_5_new_username_confirm
        }
        return fragment.findInputView(firstId)?.value != fragment.findInputView(repeatId)?.value
    }
}
