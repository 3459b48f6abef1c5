package app.callbacks

import app.customer2.Customer
import app.customer2.CustomerAndLocationFilter
import app.meter2.Meter2
import at.lansarix.android.app.ApplicationImpl
import kotlin.jvm.internal.x_2

/**
 * A function over a list held from construction (FilterViewHandler). Kind 3 gets the selected
 * filter and returns the meters of [list] at the filter's location, or all of them while no
 * location is chosen; kind 6 gets the index chosen in the account spinner and selects that
 * customer of [list] without a location.
 */
class ListCallback(
    val list: List<*>,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            3 -> {
                val location = (p1 as CustomerAndLocationFilter).location ?: return list
                val meterIds = location.meters.map { it.meterId }
                return list.filter { (it as Meter2).meterId in meterIds }
            }
            else -> {
                val customer = list.getOrNull(p1 as Int) as Customer? ?: return Unit
                (x_2.p() as ApplicationImpl).getContactFilterStore()
                    .pushFilter(CustomerAndLocationFilter(customer, null))
                return Unit
            }
        }
    }
}
