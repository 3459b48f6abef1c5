package filter2

import app.customer2.CustomerAndLocationFilter
import app.list.DispatchFunction
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlin.jvm.internal.x_2

/**
 * All streams are built in the constructor, so ApplicationImpl must already exist then.
 */
class ContactFilterStore {
	// This subject just stores the selected filter values
	val filterSubject = BehaviorSubject.createDefault(CustomerAndLocationFilter(acceptedPersonNumber = null, acceptedLocationNumber = null))

	// Emits the customers of the current navigation state as one list
	val filteredEntries: Observable<*> = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
		.stateSubject
		.map(DispatchFunction(FilterMapper.SOURCES, 8))

	// This subject just switches values if a new filter value is arriving
	val switchedEntries: Observable<*> = filterSubject
		.switchMap(
			DispatchFunction(FilterMapper.FILTERED, 9)
		)

	fun pushFilter(filter: CustomerAndLocationFilter) {
		// Each pushed filter becomes the latest value, and switchedEntries drops the previous
		// filtered stream for a new one.
		filterSubject.onNext(filter)
	}
}
