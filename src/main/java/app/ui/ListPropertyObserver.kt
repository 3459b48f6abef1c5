/*
 * Observable list property that, after every assignment, passes the old and new lists to an
 * adapter chosen by case id for a diff update. In one case it instead resizes three holder lists.
 * The param object must match the case id's expected type.
 */
package app.ui

import app.scanner.ScanItemNameComparator
import app.scanner.ScanItem
import app.scanner.ScanSheetAdapter
import app.lists.ListsHolder
import contacts.ConnectedUsersAdapter
import contacts.ContactsAdapter
import contacts.ItemDiffCallback
import ui.tips.AdapterDiffs
import ui.tips.ItemIdEquality
import ui.tips.TipsAdapter
import ui.tips.TipsItem
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

@Suppress("UNCHECKED_CAST")
class ListPropertyObserver<T>(initialValue: List<T>, private val caseId: Int, private val param: Any?) : ObservableProperty<List<T>>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: List<T>, newValue: List<T>) {
        when (caseId) {
            0 -> {
                val adapter = param as ImagePickerAdapter
                // The comparator returns Any, so its result is cast back to Boolean for the diff.
                AdapterDiffs.dispatchDiff(adapter, oldValue as List<Any>, newValue as List<Any>, { o, n -> ItemContentsComparator(o, n) as Boolean }, null)
            }

            1 -> {
                // Holder lists are reset only when the list grows from empty. For example, an old
                // size of 0 and a new size of 3 gives three lists of three nulls. Later changes
                // leave them alone.
                if (oldValue.size != newValue.size && oldValue.isEmpty()) {
                    val holder = param as ListsHolder
                    holder.firstList = MutableList(newValue.size) { null as String? } as MutableList<String>
                    holder.secondList = MutableList(newValue.size) { null as String? } as MutableList<String>
                    holder.thirdList = MutableList(newValue.size) { null as String? } as MutableList<String>
                }
            }

            2 -> {
                val adapter = param as ScanSheetAdapter
                AdapterDiffs.dispatchDiff(adapter, oldValue as List<ScanItem>, newValue as List<ScanItem>, ScanItemNameComparator.NAME_COMPARATOR, null)
            }

            3 -> {
                val adapter = param as TipsAdapter
                adapter.updateItems(adapter, oldValue as List<TipsItem>, newValue as List<TipsItem>, ItemIdEquality, null)
            }

            4 -> {
                val adapter = param as ConnectedUsersAdapter
                adapter.dispatchDiff(adapter, oldValue as List<Any>, newValue as List<Any>, ItemDiffCallback.BY_CUSTOMER_NUMBER, null)
            }

            else -> {
                // Any other case id uses the contacts adapter, comparing items by contact value.
                val adapter = param as ContactsAdapter
                adapter.dispatchDiff(adapter, oldValue as List<Any>, newValue as List<Any>, ItemDiffCallback.BY_CONTACT_VALUE, null)
            }
        }
    }
}
