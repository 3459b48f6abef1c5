package validation

import app.ui3.ScreenBuilder
import de.daldetra.android.meinsws.master.R

/**
 * The repeat check of the account data screens: mode 21 compares the repeated new password with
 * the new password, mode 23 the repeated username with the new username. As an input rule it is
 * true (invalid) when the two differ.
 */
class MatchValidator(private val builder: ScreenBuilder, private val mode: Int) : (String) -> Boolean {
    override fun invoke(input: String): Boolean {
        val fragment = builder.getFragment()
        val (firstId, repeatId) = when (mode) {
            21 -> R.id.m2go_user_data_004_6_new_password to R.id.m2go_user_data_004_6_new_password_confirm
            else -> R.id.m2go_user_data_004_5_new_username to R.id.m2go_user_data_004_5_new_username_confirm
        }
        return fragment.findInputView(firstId)?.value != fragment.findInputView(repeatId)?.value
    }
}
