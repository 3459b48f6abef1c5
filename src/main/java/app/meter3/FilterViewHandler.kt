/*
 * Dispatches on kind to handle filter data for a FilterView. Kind 0 turns a received list into an
 * observable that pairs the list with each filter the contact filter store emits. Kind 1 fills the
 * customer spinner from a customer list and keeps its selection in step with the store's current
 * filter. Any other kind hands a location list to the view. The store's filterSubject is the state
 * these branches share.
 */
package app.meter3

import app.meter4.MapFunction as FunctionAdapter
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.domain.features.filter.FilterView
import app.callbacks.ListCallback
import app.customer2.Customer
import app.customer2.CustomerAndLocationFilter
import app.meter2.Location2
import android.view.View
import app.prefs.UiUtils
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable

class FilterViewHandler(
    val filter: FilterView?,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // The unchecked cast throws if p1 is not a List; its elements are not checked
                // here.
                val original = p1 as List<*>
                val view = filter
                var observable: Observable<*>? = null
                if (view != null) {
                    // Each filter the view selects (it pushes them to the contact filter store) is
                    // mapped together with the list received here.
                    observable = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getContactFilterStore().filterSubject
                        .map(FunctionAdapter<CustomerAndLocationFilter, Any>(5, ListCallback(original, 3)))
                }
                // With no view, the result is null rather than an observable.
                return observable
            }
            1 -> {
                val customers = p1 as List<Customer>?
                val view = filter!!
                // A null customer list skips the spinner entirely, but the visibility update below
                // still runs.
                if (customers != null) {
                    // Labels read "customerNumber: fullName", e.g. "1234: Max Muster".
                    val labels = customers.map { "${it.customerNumber}: ${it.fullName}" }
                    val spinner = view.customersSpinner
                    spinner?.setItems(labels)
                    spinner?.apply {
                        placeholder = UiUtils.toDisplayString(
                            R.string.m2go_meter_reading_r004_1_filter_account_dialog
                        )
                        refresh()
                    }
                    // The listener stays cleared while the stored choice is shown, as in
                    // FilterView.setFilterItems, and is set again at the end.
                    spinner?.setSelectionListener(null)
                    val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
                    // The subject must already hold a filter, otherwise the !! throws before any
                    // selection is made.
                    val selected = app.getContactFilterStore().filterSubject.value!!.customer
                    // With no stored customer, the first row is shown and, if the list is
                    // non-empty, a filter with that customer and no location is pushed. An empty
                    // list pushes nothing.
                    if (selected == null) {
                        spinner?.setSelectedIndex(0)
                        val first = customers.getOrNull(0)
                        if (first != null) {
                            (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getContactFilterStore()
                                .pushFilter(CustomerAndLocationFilter(first, null))
                        }
                    } else {
                        // indexOf compares by equals. A stored customer missing from this list
                        // yields -1, and the spinner then keeps whatever index it had.
                        val index = customers.indexOf(selected)
                        if (index >= 0 && spinner != null) {
                            spinner.setSelectedIndex(index)
                        }
                    }
                    spinner?.setSelectionListener { ListCallback(customers, 6)(it) }
                }
                view.updateVisibility()
                return Unit
            }
            else -> {
                val list = p1 as List<Location2>
                val view = filter!!
                // A view that is not VISIBLE gets an empty list, so it holds no location items
                // while hidden.
                view.setFilterItems(if (view.visibility != View.VISIBLE) emptyList() else list)
                return Unit
            }
        }
    }
}
