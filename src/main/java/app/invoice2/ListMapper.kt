/*
 * Combines a fixed list of entries with an upstream value, chosen by mode. Modes 0 and 5 pair the
 * list with the input, and mode 1 sorts every entry's readings. Modes 2 and 3 return the list as
 * is, and mode 4 filters down payments. The remaining modes turn a list position into a new
 * customer or location selection in the contact filter store.
 */
package app.invoice2

import at.lansarix.android.app.ApplicationImpl
import app.consumption2.ConsumptionEntry
import app.consumption.ConsumptionComparator
import app.customer2.Customer
import app.customer2.CustomerAndLocationFilter
import app.downpayment.DownPayment2
import app.downpayment.ItemStatus
import app.meter2.Location2
import app.meter2.Meter2
import app.core.BaseApplication
import app.consumption2.ConsumptionFilter
import invoice.InvoiceFilter

class ListMapper(val entries: List<*>, val mode: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any {
        return when (mode) {
            0 -> {
                val filter = p1 as InvoiceFilter
                Pair(entries, filter)
            }
            1 -> {
                val filter = p1 as ConsumptionFilter
                entries.map {
                    val entry = it as ConsumptionEntry
                    // Each entry is copied with its readings sorted, so the input entries are not
                    // modified.
                    entry.copy(allReadings = entry.allReadings
                        .sortedWith(ConsumptionComparator(14)))
                }
            }
            2 -> {
                val placeholder = p1 as Meter2
                entries
            }
            3 -> {
                val locked = p1 as Boolean

                entries
            }
            4 -> {
                val locked = p1 as Boolean

                entries.filter {
                    val item = it as DownPayment2
                    // When locked is true every item is kept; otherwise only items with status
                    // OPEN remain.
                    locked || item.status == ItemStatus.OPEN
                }
            }
            5 -> {
                val refresh = p1 as Boolean

                Pair(entries, refresh)
            }
            6 -> {
                val position = (p1 as Number).toInt()

                // Both selection modes require the contact filter subject to hold a
                // CustomerAndLocationFilter; !! and the cast throw otherwise.
                val filter = (BaseApplication.instance as ApplicationImpl).getContactFilterStore().filterSubject.value!!
                        as CustomerAndLocationFilter
                if (filter.customer != null && filter.customer.customerId == (entries[position] as Customer).customerId) {
                    //nothing to do, already selected
                } else {
                    // Selecting another customer pushes a filter with a null location, so any
                    // previous location choice is dropped. entries[position] throws for an
                    // out-of-range position.
                    val customer = entries[position] as Customer
                    (BaseApplication.instance as ApplicationImpl).getContactFilterStore().pushFilter(
                        CustomerAndLocationFilter(customer, null))
                }
                Unit
            }
            else -> {
                val position = (p1 as Number).toInt()
                val filter = (BaseApplication.instance as ApplicationImpl).getContactFilterStore()
                    .filterSubject.value!!
                        as CustomerAndLocationFilter

                // getOrNull yields null for an out-of-range position, and then nothing is pushed.
                // A newly chosen location keeps the current customer.
                if (filter.location != null && filter.location.id == (entries.getOrNull(position) as Location2?)?.id) {
                    //nothing to do, already selected
                } else {
                    val location = entries.getOrNull(position) as Location2?

                    if (location != null) {
                        (BaseApplication.instance as ApplicationImpl).getContactFilterStore().pushFilter(
                            CustomerAndLocationFilter(
                                filter.customer,
                                location
                            ))
                    }
                }
                Unit
            }
        }
    }
}
