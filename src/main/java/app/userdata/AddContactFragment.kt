/*
 * Adds a new contact to the current customer, using the spinner's position among the session's
 * configured contact types and the text from the single contact input field. When the input is
 * valid, it shows progress and sends the add request. The response is mapped to a GeneralState,
 * scheduled through UiUtils and passed to a ResultHandler. The subscription is kept in the
 * fragment's disposables.
 */
package app.userdata

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.spinner.M2UISpinner
import at.lansarix.android.m2go.network.client.SIVClient
import app.consumption.ResultHandler
import app.core.BaseApplication
import de.daldetra.android.meinsws.master.R
import ui.form.BaseInputField
import app.auth.CustomerResponseHandler
import app.auth.GeneralState
import app.customer2.ContactType
import app.prefs.UiUtils

class AddContactFragment : UserDataBaseFragment()
{
  var contactTypeSpinner : M2UISpinner? = null

  override fun isFormValid() : Boolean = true

  override fun saveCustomer()
  {
    // Entries that are not ContactType are dropped; if the list is null, the save stops.
    val contactTypes = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.customerContactTypes?.filterIsInstance<ContactType>()

    refreshInputs()
    // If the customer or the type list is missing, or the input fails validation, nothing is sent
    // and no feedback is shown.
    if (customer != null && contactTypes != null && (findInputView(R.id.m2go_user_data_r004_9_input_contact)!! as BaseInputField).isValid)
    {
      // With no selection, the first type is used. An index past the end, such as 3 with three
      // types, gives null, and no request is made.
      contactTypes.getOrNull(contactTypeSpinner?.selectedIndex ?: 0)
        ?.also {
          showProgress(R.string.m2go_user_data_r004_8_progress_title_add, R.string.m2go_user_data_r004_8_progress_text_add)

          val contactValue = (findInputView(R.id.m2go_user_data_r004_9_input_contact)!! as BaseInputField).value
          val navigationService = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager()
          val customerNumber = customer!!.customerNumber

          SIVClient.addCustomerContact(customerNumber, it.title, contactValue)
            .map { CustomerResponseHandler(navigationService, customerNumber, 0).invoke(it) as GeneralState }
            .let { single -> UiUtils.applySchedulers(single) }
            .subscribe(ResultHandler(11, this, null)::invoke)
            .let { disposable -> getDisposables().add(disposable) }
        }
    }
  }
}
