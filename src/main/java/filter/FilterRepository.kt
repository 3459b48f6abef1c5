/*
 * Keeps invoice filter state in RxJava BehaviorSubjects, so each subscriber gets the latest value
 * at once and then every later one. The filter subject starts from defaultFilterState.
 * removeSelectedFilter and removeExcludedFilter publish a copied filter with one id taken out of
 * its payment-type or type list. For FilterStore, lookupValue goes through the imported
 * getFieldValue with this repository as receiver, while the member getFieldValue casts a field to
 * InvoiceColumn and reads its mapKey from a PropertyMap.
 */
package filter

import at.lansarix.android.m2go.network.entities.generic.PropertyMap
import app.list.FilterStore
import app.list.PropertyField
import kotlin.jvm.internal.getFieldValue
import kotlin.jvm.internal.getPropertyText
import invoice.InvoiceFilter
import invoices.InvoiceColumn
import invoices.InvoicePaymentType
import invoices.InvoiceType
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.Date
import java.util.LinkedList

class FilterRepository : FilterStore {

    /**
     * valuesById returns this same map, so callers change it in place; it is separate from the map
     * held by _filterMapObs.
     */
    private val filterMap = HashMap<String, Any>()
    private val _filterMapObs: BehaviorSubject<HashMap<String, Any?>> = BehaviorSubject.createDefault(HashMap())

    private val _filterListObs: BehaviorSubject<LinkedList<InvoiceType>> = BehaviorSubject.createDefault(LinkedList())

    private val _paymentTypes: BehaviorSubject<List<InvoicePaymentType>> =
        BehaviorSubject.createDefault(listOf(InvoicePaymentType("Lastschrift"), InvoicePaymentType("Selbstzahler")))

    /**
     * Built once when the repository is created, so with current year Y the range is Y-4 to Y
     * until another filter is published.
     */
    private val _filterObs: BehaviorSubject<InvoiceFilter> =
        BehaviorSubject.createDefault(defaultFilterState())

    /** The current invoice filter, the invoice types of the billing setup and the offered payment types. */
    val filterSubject: BehaviorSubject<InvoiceFilter> get() = _filterObs
    val listSubject: BehaviorSubject<LinkedList<InvoiceType>> get() = _filterListObs
    val paymentSubject: BehaviorSubject<List<InvoicePaymentType>> get() = _paymentTypes
    /** The loaded invoices by customer number. */
    val mapSubject: BehaviorSubject<HashMap<String, Any?>> get() = _filterMapObs

    companion object {
        private fun currentYear(): Int = Calendar.getInstance().run {
            time = Date()
            get(Calendar.YEAR)
        }

        // The default range covers five years: the current year and the four before it. No types
        // or payment types are filtered, and only-open is off.
        fun defaultFilterState() = InvoiceFilter(
            filteredTypes = emptyList<String>(),
            onlyOpened = false,
            startYear = currentYear() - 4,
            endYear = currentYear(),
            typesLoaded = false,
            filteredPaymentTypes = emptyList<String>()
        )
    }

    /**
     * The filters that will be used to filter the entries
     */
    override val valuesById: HashMap<String, Any>
        get() = filterMap

    override fun lookupValue(key: String): String {
        // With two arguments this resolves to the imported top-level getFieldValue, not the
        // three-parameter member below.
        return getFieldValue(this, key)
    }

    /**
     * Yields null for a null map without calling getPropertyText.
     */
    private fun getPropertyValue(map: PropertyMap?, name: String, group: Boolean): String? = map?.let { getPropertyText(it, name, group) }

    /**
     * Throws ClassCastException for any field that is not an InvoiceColumn.
     */
    fun getFieldValue(propertyMap: PropertyMap, field: PropertyField, group: Boolean): String? =
        getPropertyValue(propertyMap, (field as InvoiceColumn).mapKey, group)

    fun removeSelectedFilter(filterId: String) {
        // Nothing is emitted when the id is absent. Otherwise the list is copied, so filters
        // already emitted keep their lists, and remove drops only the first match.
        if (_filterObs.value?.filteredPaymentTypes?.contains(filterId) == true) {
            _filterObs.onNext(
                _filterObs.value!!.copy(
                    filteredPaymentTypes = _filterObs.value!!.filteredPaymentTypes.toMutableList()
                        .apply {
                            remove(filterId)
                        })
            )
        }
    }

    fun removeExcludedFilter(filterId: String) {
        // Same pattern as removeSelectedFilter, applied to filteredTypes.
        if (true == _filterObs.value?.filteredTypes?.contains(filterId)) {
            _filterObs.onNext(
                _filterObs.value!!.copy(
                    filteredTypes = _filterObs.value!!.filteredTypes.toMutableList()
                        .apply { remove(filterId) })
            )
        }
    }

    /**
     * A new list is built on each read.
     */
    override val fieldNames: List<String>
        get() = listOf("bill_prefix", "download_url", "meter_points", "location_id")
}
