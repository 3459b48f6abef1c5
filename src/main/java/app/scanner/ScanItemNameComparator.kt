/*
 * Treats two scan items as the same row when their names are equal.
 */
package app.scanner

object ScanItemNameComparator {
    val NAME_COMPARATOR = { oldItem: ScanItem, newItem: ScanItem ->
        oldItem.name == newItem.name
    }


}
