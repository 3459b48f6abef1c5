/*
 * Runs a button action on the current screen when it is a RegistrationStep5Fragment: actionType 0
 * opens the birthdate picker, and any other value validates the inputs and then calls
 * checkCustomerData. Returns Unit, except that other action types give null when the screen is of
 * another type.
 */
package registration

import app.login.SettingsRowFactory

class RegistrationStepAction(private val fragment: SettingsRowFactory, private val actionType: Int) : () -> Any? {
  override fun invoke(): Any? {
    when (actionType) {
      0 -> {
        (fragment.getFragment() as? RegistrationStep5Fragment)?.apply {
            birthdateView?.let {
                showBirthdatePicker(it)
            }
          }
        return Unit
      }
      else -> {
        return (fragment.getFragment() as? RegistrationStep5Fragment)?.run {
            // Refreshed first so that the isValid checks below read the current input.
            refreshInputs()

            // Each type needs a valid customer number plus its own field; bill-number registration
            // with an invalid bill number sends no request, and a null type needs only the
            // customer number.
            when (registrationType) {
              RegistrationType.REGISTRATION_WITH_METER_NUMBER -> {
                if (customerNumberView?.isValid == true && meterNumberView?.isValid == true) {
                  RegistrationStep5Fragment.checkCustomerData(this)
                }
              }
              RegistrationType.REGISTRATION_WITH_BILL_NUMBER -> {
                if (customerNumberView?.isValid == true && billNumberView?.isValid == true) {
                  RegistrationStep5Fragment.checkCustomerData(this)
                }
              }
              RegistrationType.REGISTRATION_WITH_BIRTHDATE -> {
                if (customerNumberView?.isValid == true && birthdateView?.isValid == true) {
                  RegistrationStep5Fragment.checkCustomerData(this)
                }
              }
              else -> {
                if (customerNumberView?.isValid == true) {
                  RegistrationStep5Fragment.checkCustomerData(this)
                }
              }
            }

            Unit
          }
      }
    }
  }
}
