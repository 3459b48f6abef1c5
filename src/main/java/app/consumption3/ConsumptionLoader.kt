/*
 * Runs the steps of a consumption load, chosen by kind. Kind 0 maps a customer and location filter
 * to a stream that shows a progress dialog and fetches consumptions through SIVClient. Each result
 * is paired with that dialog in a LoadingData. Kind 1 consumes that LoadingData: it closes the
 * dialog and reports any failure. Kinds 2 and above handle stream errors; only kind 2 also clears
 * every progress dialog.
 */
package app.consumption3

import app.auth.GeneralState
import app.core.BaseApplication
import app.list.LoadingData
import app.prefs.applySchedulers
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import chart.ConsumptionLambda
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import app.customer2.CustomerAndLocationFilter

class ConsumptionLoader(
    private val fragment: ConsumptionFragment,
    private val kind: Int,
): (Any) -> Any {
    /**
     * The argument type depends on kind: a CustomerAndLocationFilter for 0, a LoadingData for 1
     * and a Throwable otherwise.
     */
    override fun invoke(any: Any): Any =
        when (kind) {
            // The progress dialog is shown at once, before the request is subscribed. The dialog
            // is carried through ImageLoader so kind 1 can close it.
            0 -> {
                (any as CustomerAndLocationFilter).let { customerAndLocation  ->
                    fragment.showProgress(
                        R.string.m2go_consumption_r004_1_loading_progress_title,
                        R.string.m2go_consumption_r004_1_loading_progress_text,
                    )
                        .let { alert ->
                            customerAndLocation.customer?.customerNumber
                                ?.let { customerId  ->
                                    customerAndLocation.location?.id
                                        ?.let { locationId ->
                                            BaseApplication.appHolder.app.getConsumptionRepository()
                                                .let { dbHolder  ->
                                                    SIVClient
                                                        .getConsumptions(
                                                            customerId,
                                                            locationId,
                                                            SimpleDateFormat(
                                                                "dd.MM.yyyy",
                                                                Locale.GERMANY
                                                            )
                                                                .parse(
                                                                    "01.01."
                                                                            +
                                                                            (Calendar.getInstance()[Calendar.YEAR]
                                                                                    - dbHolder.maxDisplayCount)
                                                                )!!
                                                        )
                                                        .map { ConsumptionLambda(dbHolder, customerId, locationId)(it) }
                                                        .map(ImageLoader(alert, 0))
                                                        .toObservable()
                                                        .applySchedulers()
                                                }
                                        }
                                }
                                ?: Observable.just(GeneralState(true))
                                    .map(ImageLoader(alert, 1))
                        }
                }
            }
            // The dialog is dismissed first, so it closes whether or not an error follows.
            1 -> {
                (any as LoadingData).dialog.dismiss()
                (any.data as GeneralState).also { generalState  ->
                    when {
                        // An error message takes priority and is shown through errorInfo. An
                        // unsuccessful state with no message gets a generic error. A successful
                        // state shows nothing.
                        generalState.error?.errorMessage != null ->
                            fragment.showError(exception = null, errorInfo = generalState.error)
                        !generalState.successful ->
                            fragment.showError(exception = null)
                    }
                }
                Unit
            }
            2 -> {
                // The failed stream delivers no LoadingData with a dialog to close, so every
                // progress dialog is cleared instead.
                fragment.dismissAllProgress()
                fragment.showError(exception = any as Throwable)
                Unit
            }

            else -> {
                // Used for errors in the entries pipeline, which shows no progress dialog.
                fragment.showError(exception = any as Throwable)
                Unit
            }
        }
}
