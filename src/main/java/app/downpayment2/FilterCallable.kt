/*
 * Loads down payments from the repository for the filter's customer and location, but only when
 * the filter is selected and has a customer number. Otherwise it emits a GeneralState(true, null,
 * null) at once without calling the repository. The choice is made when call runs, not when the
 * object is built.
 */
package app.downpayment2

import app.auth.GeneralState
import app.core.BaseApplication
import app.customer2.CustomerAndLocationFilter
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.Callable

internal class FilterCallable(
    private val filterSelected: Boolean,
    private val filter: CustomerAndLocationFilter
) : Callable<SingleSource<out Any>> {

    override fun call(): SingleSource<out Any> {
        return if (filterSelected && this.filter.customer?.customerNumber != null) {
            (BaseApplication.appHolder.application as ApplicationImpl).getDownPaymentRepository().loadDownPayments(this.filter.customer!!.customerNumber!!, this.filter.location?.id, false)
        } else Single.just(GeneralState(true, null, null))
    }
}
