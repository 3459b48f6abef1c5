package app.auth

import android.content.Context
import consent.ConsentDialogFragment
import app.consumption3.ResultMapper
import app.core.BaseApplication
import app.customer2.CustomerAndLocationFilter
import app.downpayment2.AbstractDownPaymentFragment
import app.downpayment2.DownPaymentDetailFragment
import app.downpayment2.FilterCallable
import downpayment.DownPaymentsMapper
import downpayment.TemporaryDownPaymentsMapper
import app.prefs.applySchedulers
import app.customer.CustomerSessionManager
import app.ui2.ScreenActions
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.ConfirmRegistrationResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GenericError
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable
import io.reactivex.Single

/** Handler, der für einen gewählten Kunden-/Standortfilter die Daten lädt und an das Fragment weiterreicht
 * @param keepData Flag, das an die Ladefunktion übergeben wird
 * @param detailFragment Fragment, das das Ergebnis verarbeitet
 */
internal class ConfirmationHandler(
    private val keepData: Boolean,
    private val detailFragment: DownPaymentDetailFragment
) : (CustomerAndLocationFilter) -> Observable<*> {
    override fun invoke(filterSettings: CustomerAndLocationFilter): Observable<*> {
        val callable = FilterCallable(keepData, filterSettings)

        // defer runs the callable only when the stream is subscribed, once per subscriber. The
        // Single emits at most once, so switchMap starts ScreenActions a single time. Both
        // branches of the callable return a Single.
        return Single.defer { callable.call() as Single<Any> }
            .toObservable()
            .switchMap(ScreenActions(
                filterSettings,
                detailFragment
            ))
    }
}

/**
 * Handler for the answer of the consent dialog
 * @param dialog Dialog that is closed after confirmation
 * @param enabled Value stored after confirmation
 */
internal class ConsentResultHandler(
    private val dialog: ConsentDialogFragment,
    private val enabled: Boolean
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        // A refused confirmation stores nothing and leaves the dialog open.
        if (confirmed) {
            // requireContext throws if the dialog is no longer attached, so the context is taken
            // before dismiss.
            val context: Context = dialog.requireContext()
            BaseApplication.instance!!.createDefaultTheme(context).saveVisibility(enabled)
            dialog.dismiss()
        }
    }
}

/**
 * Handler for loading and finally showing down payments
 * @param refresh Load the temporary down payments instead of the stored ones
 */
internal class ConfirmationHandler2(
    private val refresh: Boolean,
    private val context: AbstractDownPaymentFragment
) : (CustomerAndLocationFilter) -> Observable<*> {
    override fun invoke(filterSettings: CustomerAndLocationFilter): Observable<*> {
        val customer = filterSettings.customer
        // Without a customer there is nothing to load
        return if (customer == null) {
            // The result has no second value and no progress dialog is shown.
            Observable.just(Pair(GeneralState(true), null))
        } else {
            // The dialog appears when invoke is called, before the stream is subscribed. It is
            // handed to ResultMapper in both branches.
            val progressDialogFragment = context.showProgress(
                R.string.m2go_down_payments_r004_loading_progress_title,
                R.string.m2go_down_payments_r004_loading_progress_text
            )

            val location = filterSettings.location

            if (refresh) {
                val repository = (BaseApplication.instance as ApplicationImpl).getDownPaymentRepository()
                val customerNumber = customer.customerNumber
                // Without a location, a null id is passed on.
                val locationId = location?.id
                val tempItems = SIVClient.getTemporaryDownPayments(
                    customerNumber,
                    locationId
                )

                tempItems.map(
                    TemporaryDownPaymentsMapper(
                        repository, customerNumber
                    )
                )
                    .map(
                        ResultMapper(progressDialogFragment, 2)
                    )
                    .toObservable()
                    .applySchedulers()
            } else
                (BaseApplication.instance as ApplicationImpl).getDownPaymentRepository()
                    .loadDownPayments(
                        customer.customerNumber,
                        location?.id,
                        false
                    )
                    .map(ResultMapper(progressDialogFragment, 3))
                    .toObservable()
                    .applySchedulers()
        }
    }
}

/** Default handling for the response of a registration confirmation
 * @param keepPassword Continue the pending login after a successful confirmation
 */
internal class ConfirmationHandler3(
    private val manager: CustomerSessionManager,
    private val keepPassword: Boolean
) : (ConfirmRegistrationResponseEnvelope) -> Single<*> {
    /** The form the PIN screen uses; kind only names the call site. */
    constructor(kind: Int, manager: CustomerSessionManager, keepPassword: Boolean) : this(manager, keepPassword)

    /** Function to map the complete result to the ui state
     * @param responseEnvelope Wrapper containing all return values
     * @return Mapped ui state
     */
    override fun invoke(responseEnvelope: ConfirmRegistrationResponseEnvelope): Single<*> {
        // Only an explicit true counts as success. A missing body is treated as a failure.
        val loginSuccessful = responseEnvelope
            .body
            ?.response
            ?.body
            ?.success == true

        // The registration state is cleared for every outcome, before branching.
        manager.registrationState = null

        // In the fallback, the error comes from this confirmation's response.
        return when {
            // Everything was fine
            loginSuccessful && keepPassword -> with(manager.pendingLogin) {
                // Inside with, login and password belong to the pending login, not to
                // responseEnvelope.
                if (this != null)
                    // The pending login is completed with its credentials: its stored response
                    // still refuses the unconfirmed account, the login after the confirmation
                    // does not.
                    manager.loginWithPassword(login, password)
                else
                    Single.just(
                        LoginState(
                            false,
                            false,
                            null,
                            SIVClient.mapGeneralError(GenericError())
                        )
                    )
            }
            else -> Single.just(
                LoginState(
                    loginSuccessful,
                    false,
                    null,
                    SIVClient.mapGeneralError(responseEnvelope.body?.response?.body?.error)
                )
            )
        }
    }
}
