/*
 * Maps an upstream value together with the selected customer and location filter, chosen by mode.
 * Modes 0, 2, 4, 5 and 6 pair the filter state with the cast input. Mode 1 keeps the contracts of
 * the selected customer and location, and mode 3 builds detail screen data. Any other mode keeps
 * the locations of the selected customer.
 */
package app.invoice2

import app.contract.Contract
import app.customer2.CustomerAndLocationFilter
import app.meter2.Location2
import downpayment.NullableDownPayment
import app.downpayment2.DetailFragmentData
import invoices.InvoicesFilteredResult

class FilterPredicate(val state: CustomerAndLocationFilter, val mode: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any {
        return when (mode) {
            0 -> {
                val filtered = p1 as InvoicesFilteredResult<*>
                Pair(state, filtered)
            }
            1 -> {
                val actual = p1 as List<*>
                val result = mutableListOf<Contract>()

                actual.forEach { raw ->
                    val contract = raw as Contract

                    // With no customer selected, only contracts whose customerNumber is null pass.
                    if (contract.customerNumber == state.customer?.customerNumber) {
                        // without a selected location every contract of the customer matches
                        if (contract.locationId == state.location?.id || state.location?.id == null) {
                            result.add(contract)
                        }
                    }
                }

                result
            }
            2 -> {
                val data = p1 as NullableDownPayment
                Pair(state, data)
            }
            3 -> {
                val downPayment = p1 as NullableDownPayment
                val next = NullableDownPayment(null)

                // The second down payment is always empty here, and the customer number falls back
                // to an empty string when no customer is selected.
                DetailFragmentData(downPayment, next, state.customer?.customerNumber ?: "")
            }
            4 -> {
                val overview = p1 as Map<*, *>

                Pair(state, overview)
            }
            5 -> {
                val jsonFromFixture = p1 as List<*>

                Pair(state, jsonFromFixture)
            }
            6 -> {
                val data = p1 as NullableDownPayment

                Pair(state, data)
            }
            else -> {
                val locations = p1 as List<*>
                val result = mutableListOf<Any>()

                locations.forEach { raw ->
                    val location = raw as Location2
                    // Compares by customerId, so with no selected customer only locations with a
                    // null customerId are kept. The result keeps input order.
                    if (location.customerId == state.customer?.customerId) {
                        result.add(raw)
                    }
                }

                result
            }
        }
    }
}
