/*
 * Collects a customer number and, depending on the registration type, one extra identifying field,
 * then links that customer to the signed-in user. The save item calls submitByType, which
 * validates the fields. If they pass, checkCustomerExists asks the server whether the customer
 * number exists and hands a SubmitDataAction to the response handler as its continuation.
 * submitCustomerData then sends the add request, runs the reply through three flatMap stages and
 * delivers the result to ResponseCallback. Each request first shows a progress dialog, and each
 * subscription is added to getDisposables().
 */
package app.userdata

import app.list.M2GoBaseFragment
import android.view.Menu
import android.view.MenuItem
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import app.list.DispatchFunction
import app.auth.CustomerResponseHandler
import app.auth.ResponseMapper
import app.auth.SivUserAction
import app.auth.SwitchFunction
import de.daldetra.android.meinsws.master.R
import ui.form.DateInputView
import ui.form.FormInputView
import handlers.ResponseHandler
import kotlin.jvm.internal.x_2
import registration.RegistrationType
import app.login.ResponseCallback
import app.login.ResultMapper
import app.prefs.UiUtils
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class CustomerDataFragment2 : BaseUserDataFragment() {

    /**
     * Only the matching type sends its extra field; null or any other type falls to the
     * customer-number-only branch of submitByType.
     */
    var registrationType: RegistrationType? = null


    fun submitCustomerData() {
        // An absent field or value is sent as an empty string, not null.
        val customerNumber = getCustomerNumberField()?.value.orEmpty()

        // At most one extra field is non-null. For REGISTRATION_WITH_BILL_NUMBER, for example, the
        // bill number is sent and meterNumber and birthday stay null.
        val meterNumber = if (registrationType == RegistrationType.REGISTRATION_WITH_METER_NUMBER) (findInputView(R.id.m2go_user_data_r005_1_meter_number) as FormInputView?)?.value  else null

        val billNumber = if (registrationType == RegistrationType.REGISTRATION_WITH_BILL_NUMBER) (findInputView(R.id.m2go_user_data_r005_1_bill_number) as FormInputView?)?.value else null

        val birthday = if (registrationType == RegistrationType.REGISTRATION_WITH_BIRTHDATE) getBirthdateField()?.value else null

        showProgress(R.string.m2go_user_data_r005_1_progress_title, R.string.m2go_user_data_r005_1_progress_text)

        val repository = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
        // A current session state is required, because its username identifies who the customer is
        // added to.
        val currentUser = repository.getState()

        // The stages run in order: the reply is first handled with the customer number and
        // repository, then a user action runs on the repository, then ResultHandler dispatches the
        // result. The casts only make the generic stage types line up.
        val response = SIVClient.addConnectedCustomers(currentUser!!.username, customerNumber, meterNumber, billNumber, birthday)
            .flatMap(ResultMapper(24, CustomerResponseHandler(customerNumber, repository)) as Function<Any?, SingleSource<Any>>)
            .flatMap(SwitchFunction(4, SivUserAction(repository, 1)) as Function<Any?, SingleSource<Any>>)
            .flatMap(DispatchFunction(ResultHandler, 23) as Function<Any?, SingleSource<Any>>)

        // ResponseCallback receives the customer number, so the result handling can refer to the
        // customer that was submitted.
        val disposable = UiUtils.applySchedulers(response).subscribe(IndexedBiConsumer(ResponseCallback(this, customerNumber), 4))

        getDisposables().add(disposable)
    }

    /**
     * data is not run here; it goes to the ResponseHandler together with this fragment.
     */
    fun checkCustomerExists(data : () -> Unit) {
        showProgress(R.string.m2go_registration_r005_1_check_customer_data_title, R.string.m2go_registration_r005_1_check_customer_data_text)

        val disposables = getDisposables()
        val repository = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
        val customerNumber = getCustomerNumberField()?.value.orEmpty()

        // The raw reply is reduced through ResponseMapper.customerExists before it reaches the
        // handler.
        val response = SIVClient.customerExists(customerNumber)
            .map (ResultMapper(28, ResponseMapper.customerExists))

        val disposable = UiUtils.applySchedulers(response)
            .subscribe(IndexedBiConsumer(ResponseHandler(10, this, data), 5))

        disposables.add(disposable)
    }

    fun getBirthdateField(): DateInputView? {
        return findInputView(R.id.m2go_user_data_r005_1_birthdate) as DateInputView?
    }

    fun getCustomerNumberField(): FormInputView? {
        return findInputView(R.id.m2go_user_data_r005_1_customer_number) as FormInputView?
    }

    fun submitByType() {
        // Inputs are refreshed before any isValid value is read.
        refreshInputs()

        // Every registration type needs a valid customer number plus its own identifying field
        when (registrationType) {
            RegistrationType.REGISTRATION_WITH_METER_NUMBER -> {
                // A missing view gives null, and null != true, so a missing field counts as
                // invalid and no request is made.
                if (getCustomerNumberField()?.isValid != true) return
                if ((findInputView(R.id.m2go_user_data_r005_1_meter_number) as FormInputView?)?.isValid != true) return
                // The kinds 0 to 3 differ per branch, but SubmitDataAction.invoke ignores its kind
                // and always calls submitCustomerData.
                checkCustomerExists(SubmitDataAction(this, 0))
            }
            RegistrationType.REGISTRATION_WITH_BILL_NUMBER -> {
                if (getCustomerNumberField()?.isValid != true) return
                if ((findInputView(R.id.m2go_user_data_r005_1_bill_number) as FormInputView?)?.isValid != true) return
                checkCustomerExists(SubmitDataAction(this, 1))
            }
            RegistrationType.REGISTRATION_WITH_BIRTHDATE -> {
                if (getCustomerNumberField()?.isValid != true) return
                if (getBirthdateField()?.isValid != true) return
                checkCustomerExists(SubmitDataAction(this, 2))
            }
            else -> {
                if (getCustomerNumberField()?.isValid != true) return
                checkCustomerExists(SubmitDataAction(this, 3))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            submitByType()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Takes the first menu item as the save item, stores it in menuItem and enables it again
        // each time the menu is prepared.
        val saveMenuItem: MenuItem? = menu.getItem(0)

        menuItem = saveMenuItem
        if (saveMenuItem != null) {
            saveMenuItem.setEnabled(true)
        }
    }

}
