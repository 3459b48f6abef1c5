/*
 * Checks the confirmation fields on RegistrationStep6Fragment: valueType 0 compares the two login
 * emails, any other value the two passwords; the string argument is not used.
 */
package registration

import app.login.SettingsRowFactory
import de.daldetra.android.meinsws.master.R
import ui.form.EmailInputView
import ui.form.PasswordInputField

class PasswordMatchValidator(inputType: SettingsRowFactory, private val valueType: Int) : (String) -> Boolean {
  private val ptr = inputType

  override fun invoke(v: String): Boolean {
    when (valueType) {
      0 -> {
        v as String

        // True when the two values differ, such as "a@x" against "a@y", or when the current screen
        // is not step 6; two missing fields compare null with null and give false.
        return (ptr.getFragment() as? RegistrationStep6Fragment)?.let { fragment ->
          (fragment.findInputView(R.id.m2go_registration_r006_1_user_login) as EmailInputView?)?.value != (fragment.findInputView(R.id.m2go_registration_r006_1_user_login_confirmation) as EmailInputView?)?.value
        } ?: true
      }
      else -> {
        v as String

        return (ptr.getFragment() as? RegistrationStep6Fragment)?.let { fragment ->
          (fragment.findInputView(R.id.m2go_registration_r006_1_user_password) as PasswordInputField?)?.value != (fragment.findInputView(R.id.m2go_registration_r006_1_user_password_confirmation) as PasswordInputField?)?.value
        } ?: true
      }
    }
  }
}
