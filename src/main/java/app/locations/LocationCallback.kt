package app.locations

import app.customer2.CustomerAndLocationFilter
import app.meter2.Location2
import app.meter2.Meter2

/**
 * Maps the selected filter to the meters the meter list shows (kind 19, MeterReadingHandler): the
 * meters of the locations of the filter's customer, or of all [locations] while no customer is
 * chosen. [owner] is the screen that asked for them.
 */
class LocationCallback(
    val kind: Int,
    val owner: Any?,
    val locations: List<*>
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val filter = p1 as CustomerAndLocationFilter
        val customerId = filter.customer?.customerId
        return locations.filterIsInstance<Location2>()
            .filter { customerId == null || it.customerId == customerId }
            .flatMap<Location2, Meter2> { it.meters }
    }
}
