/*
 * Maps a value to the next step of the detail screen's load, and kind selects the behaviour. Kind
 * 0 takes a customer and location filter and returns the observed energy data for that customer,
 * location and the host's detail group id. The result is filtered against the filter and switched
 * into the host's screen actions. Any other kind treats the input as an error and shows it on the
 * host.
 */
package app.downpayment2

import app.core.BaseApplication
import app.customer2.CustomerAndLocationFilter
import app.energy.observeEnergyData
import app.invoice2.FilterPredicate
import app.postbox2.RxMapper
import io.reactivex.Observable
import io.reactivex.functions.Function
import app.ui2.ScreenActions
import at.lansarix.android.app.ApplicationImpl

internal class DownPaymentLoader(
    private val host: DownPaymentDetailFragment2,
    private val kind: Int
) :
    Function1<Any?, Any> {
    override fun invoke(v: Any?): Any {
        when (this.kind) {
            0 -> {
                // Kind 0 assumes its input is a CustomerAndLocationFilter, and the cast throws
                // ClassCastException otherwise.
                val filter = v as CustomerAndLocationFilter
                return observeEnergyData(
                    (BaseApplication.appHolder.application as ApplicationImpl).getDownPaymentRepository(),
                    filter.customer?.customerNumber,
                    filter.location?.id,
                    host.detailGroupId
                )
                    .map(RxMapper(14, FilterPredicate(filter, 3)))
                    .switchMap(RxMapper(15, ScreenActions(9, filter, this.host)) as Function<Any?, Observable<Any?>>)
            }

            else -> {
                // The input must be a Throwable. Unit is returned only to satisfy the Any result
                // type.
                this.host.showError(v as Throwable)
                return Unit
            }
        }
    }
}
