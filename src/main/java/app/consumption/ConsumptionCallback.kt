/*
 * Acts as a callback whose behaviour is chosen by mode. Mode 0 turns a customer and location
 * filter into an observable of consumption data, and yields a single GeneralState(false) when the
 * customer number or the location id is missing. Any other mode treats its input as a Throwable,
 * closes the owner's first progress dialog and shows the error.
 */
package app.consumption

import app.customer2.CustomerAndLocationFilter
import app.auth.GeneralState
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.Observable
import java.util.Date

class ConsumptionCallback(val owner: ConsumptionFragment, val mode: Int) : Function1<Any, Any> {
    override fun invoke(p1: Any): Any {
        when (mode) {
            0 -> {
                val filter = p1 as CustomerAndLocationFilter

                if (filter.customer?.customerNumber != null) {
                    val location = filter.location
                    if (location?.id != null) {
                        val ticketService = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getEstimatedConsumption()
                        val locationId = location.id
                        // In mode 0 with both ids present, owner.dataSource must be set, because
                        // !! throws otherwise.
                        val selection = owner.dataSource!!
                        val energyType = selection.energyType
                        Date()
                        return ticketService.loadConsumptions(filter.customer, locationId, energyType).toObservable()
                    }
                }

                return Observable.just(GeneralState(false))
            }
            else -> {
                val error = p1 as Throwable

                owner.dismissFirstProgress()

                owner.showError(error)

                return Unit
            }
        }
    }
}
