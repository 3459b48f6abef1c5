/*
 * Runs the customer-data step of registration. onResume fills the number, meter, bill and
 * birthdate fields from the session's emptyLoginData. checkCustomerData sends the entered customer
 * number to an existence check and fetches the customer's data only when that check succeeds. The
 * result, together with the customer number, reaches ResultHandler case 1. registrationType is
 * null unless set from outside, and RegistrationStepAction uses it to choose which second field
 * must be valid.
 */
package registration

import app.auth.ResponseMapper
import app.consumption.ResultHandler
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import io.reactivex.Single
import kotlin.jvm.internal.x_2
import ui.form.DateInputView
import ui.form.FormInputView

class RegistrationStep5Fragment : RegistrationBaseFragment() {
    companion object {
        @JvmStatic
        fun checkCustomerData(fragment: RegistrationStep5Fragment) {
            fragment.showProgress(R.string.m2go_registration_r005_1_check_customer_data_title, R.string.m2go_registration_r005_1_check_customer_data_text)

            // A null value throws at customerNumber!! before any request is sent.
            val customerNumber = fragment.customerNumberView.value

            fragment.getDisposables().add((x_2.p() as ApplicationImpl).getCustomerSessionManager().let {
                val customerLambda = CustomerNumberLambda(customerNumber, 0)
                // customerExists, then the mapped state goes to CustomerNumberLambda type 0, which
                // fetches customer data only on success. ResultHandler case 1 gets the result.
                UiUtils.applySchedulers(SIVClient.customerExists(customerNumber!!)
                        .map(ResponseMapper.customerExists)
                        .flatMap { state -> customerLambda(state) as Single<Any?> })
            }.let { single ->
                val callback = ResultHandler(1, fragment, customerNumber)
                single.subscribe { result, error -> callback(result, error) }
            })
        }
    }

    /**
     * Throws when the view is missing, unlike the three getters below, which give null.
     */
    val customerNumberView: FormInputView
        get() = findInputView(R.id.m2go_registration_005_1_customer_number)!! as FormInputView

    val meterNumberView: FormInputView?
        get() = findInputView(R.id.m2go_registration_005_1_meter_number) as FormInputView?

    val billNumberView: FormInputView?
        get() = findInputView(R.id.m2go_registration_005_1_bill_number) as FormInputView?

    val birthdateView: DateInputView?
        get() = findInputView(R.id.m2go_registration_005_1_birthdate) as DateInputView?

    var registrationType: RegistrationType? = null

    /**
     * The customer number is written without a null check, while the three fields after it are
     * written only for non-null stored values and otherwise keep what the view already shows.
     */
    override fun onResume() {
        super.onResume()

        (x_2.p() as ApplicationImpl).getCustomerSessionManager().let { service ->
            service.emptyLoginData.customerNumber.let { customerNumber ->
                customerNumberView.value = customerNumber
            }

            service.emptyLoginData.meterNumber?.let { meterNumber ->
                meterNumberView?.value = meterNumber
            }

            service.emptyLoginData.billNumber?.let { billNumber ->
                billNumberView?.value = billNumber
            }

            service.emptyLoginData.birthdate?.let { date ->
                birthdateView?.value = date
            }
        }
    }
}
