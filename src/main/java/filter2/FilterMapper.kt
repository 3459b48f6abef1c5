/*
 * A mapping function chosen by mode. PASSTHROUGH returns Unit, SOURCES flattens a CustomerRecord
 * into one customer list, and FILTERED maps the session's locations through a predicate built from
 * the filter.
 */
package filter2

import app.customer2.CustomerAndLocationFilter
import app.customer2.CustomerRecord
import app.downpayment2.SortComparator
import app.invoice2.FilterPredicate
import app.list.DispatchFunction
import at.lansarix.android.app.ApplicationImpl
import kotlin.jvm.internal.x_2

enum class FilterMapper(
	val mode: Int
): (Any?) -> Any? {
	PASSTHROUGH(0),

	SOURCES(1),

	FILTERED(2);

	override fun invoke(param: Any?): Any? = when (mode) {
		0 -> {
			// A null argument passes, but a non-filter argument throws.
			param as CustomerAndLocationFilter?
			Unit
		}

		1 -> {
			val record = param as CustomerRecord
			// The record's customer first, followed by its sorted customer list
			val list = mutableListOf(record.customer)
			// For example, customer A with customers [C, B] gives A followed by C and B in
			// SortComparator(9) order.
			list.addAll(record.customers.sortedWith(SortComparator(9)))
			list.toList()
		}

		else -> {
			val filter = param as CustomerAndLocationFilter
			val entries = (x_2.p() as ApplicationImpl).getCustomerSessionManager().locations
			entries.map(DispatchFunction(FilterPredicate(filter, 7), 10))
		}
	}
}
