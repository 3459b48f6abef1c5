package filter2

import app.customer2.Customer
import app.customer2.CustomerAndLocationFilter
import app.meter2.Location2
import app.list.DispatchFunction
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import kotlin.jvm.internal.x_2

/**
 * All streams are built in the constructor, so ApplicationImpl must already exist then.
 */
class ContactFilterStore {
	// This subject just stores the selected filter values
	val filterSubject = BehaviorSubject.createDefault(CustomerAndLocationFilter(customer = null, location = null))

	// Emits the customers of the current navigation state as one list
	val filteredEntries: Observable<*> = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
		.stateSubject
		.map(DispatchFunction(FilterMapper.SOURCES, 8))

	// This subject just switches values if a new filter value is arriving
	@Suppress("UNCHECKED_CAST")
	val switchedEntries: Observable<*> = filterSubject
		.switchMap(
			DispatchFunction(FilterMapper.FILTERED, 9) as Function<CustomerAndLocationFilter, Observable<*>>
		)

	// The selected filter, as the contract screens read it: its customer is shown on the offer
	// confirmation, and each new filter reloads and refilters the contract list.
	val customerDetails: BehaviorSubject<CustomerAndLocationFilter> get() = filterSubject

	val contracts: Observable<CustomerAndLocationFilter> get() = filterSubject

	// The filter screen offers the customers to choose from and the locations of the filter
	@Suppress("UNCHECKED_CAST")
	val customerOptions: Observable<List<Customer>> get() = filteredEntries as Observable<List<Customer>>

	@Suppress("UNCHECKED_CAST")
	val locationOptions: Observable<List<Location2>> get() = switchedEntries as Observable<List<Location2>>

	fun pushFilter(filter: CustomerAndLocationFilter) {
		// Each pushed filter becomes the latest value, and switchedEntries drops the previous
		// filtered stream for a new one.
		filterSubject.onNext(filter)
	}
}
