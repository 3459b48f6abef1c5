/*
 * Edits the value of an existing contact, which the caller assigns together with canRemove before
 * the view is shown. onViewCreated fills the input with the contact's current value and shows the
 * option bar only when removal is allowed. saveCustomer sends the new value under the contact's
 * ID, maps the response to a GeneralState and hands it to a PostboxResultHandler together with the
 * new value. The subscription is kept in the fragment's disposables.
 */
package app.userdata

import android.os.Bundle
import android.view.View
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import app.core.BaseApplication
import de.daldetra.android.meinsws.master.R
import app.meter3.PostboxResultHandler
import ui.form.BaseInputField
import app.login.CallbackLambda
import app.auth.GeneralState
import app.customer2.Contact
import app.prefs.UiUtils

class EditContactFragment : UserDataBaseFragment()
{
  /**
   * Set by the caller before the view is created. While it is null, the field stays empty and
   * saving is skipped.
   */
  var contact : Contact? = null
  var canRemove : Boolean = true

  override fun isFormValid() : Boolean = true

  override fun saveCustomer()
  {
    val contactValue = (findInputView(R.id.m2go_user_data_r004_9_input_contact)!! as BaseInputField).value
    refreshInputs()
    // If there is no customer or contact, or the input fails validation, nothing is sent.
    if (customer != null && contact != null && (findInputView(R.id.m2go_user_data_r004_9_input_contact)!! as BaseInputField).isValid)
    {
      showProgress(R.string.m2go_user_data_r004_8_progress_title_edit, R.string.m2go_user_data_r004_8_progress_text_edit)

      val navigationService = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager()
      val customerNumber = customer!!.customerNumber
      val contactId = contact!!.contactID

      SIVClient.setCustomerContact(customerNumber, contactId, contactValue)
        .map { CallbackLambda(navigationService, customerNumber, contactId, contactValue, 1).invoke(it) as GeneralState }
        .let { single -> UiUtils.applySchedulers(single) }
        .subscribe(IndexedBiConsumer(PostboxResultHandler(this, 5, contactValue, null), 0))
        .let { disposable -> getDisposables().add(disposable) }
    }
  }

  override fun onViewCreated(view : View, savedInstanceState : Bundle?)
  {
    super.onViewCreated(view, savedInstanceState)

    // A contact without a value leaves the input as it was laid out.
    contact?.also { contact -> contact.value?.also { value -> (findInputView(R.id.m2go_user_data_r004_9_input_contact)!! as BaseInputField).value = value } }

    // canRemove comes from UserDataCallback, which bases it on how many contacts share this type.
    setOptionBarVisible(canRemove)
  }
}
