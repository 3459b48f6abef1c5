/*
 * Comparator whose meaning is set by kind and the type of target. Kind 0 orders Consumption
 * records by parsed dateFrom using a ConsumptionRepository's date format. Kind 1 delegates to a
 * wrapped comparator and breaks its ties by ConsumptionEntry dueDate. Any other kind orders
 * ScanResult items by the position of their obis among the fragment's counterTypes.
 */
package chart

import app.scan.M2GoScanFragment
import app.scan.ScanResult

import at.lansarix.android.m2go.network.entities.responses.Consumption

import app.invoice3.entity.ConsumptionEntry

class MultiComparator(
    private val target: Any,
    private val kind: Int,
) : Comparator<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun compare(o1: Any?, o2: Any?): Int {
        return when (kind) {
            0 -> {
                val c1 = o1 as Consumption
                val c2 = o2 as Consumption
                (target as ConsumptionRepository).run {
                    // compareValues puts null before non-null, so records without dateFrom sort
                    // first.
                    compareValues(
                        c1.dateFrom?.let { createDateFormat().parse(it) },
                        c2.dateFrom?.let { createDateFormat().parse(it) }
                    )
                }
            }
            1 -> {
                (target as Comparator<Any?>).compare(o1, o2).let {
                    // Ties from the wrapped comparator are broken by the due date.
                    if (it == 0) {
                        val e1 = o1 as ConsumptionEntry
                        val e2 = o2 as ConsumptionEntry
                        compareValues(e1.dueDate, e2.dueDate)
                    } else it
                }
            }
            else -> {
                val r1 = o1 as ScanResult
                val r2 = o2 as ScanResult
                val types = (target as M2GoScanFragment).counterTypes

                // indexOfFirst returns -1 when no type matches, so an unknown obis sorts before
                // every known one. With type ids [X, Y], obis Y gives 1 and obis Z gives -1,
                // placing Z first.
                val index1 = types.indexOfFirst { t -> r1.obis == t.id }
                val index2 = types.indexOfFirst { t -> r2.obis == t.id }

                compareValues(index1, index2)
            }
        }
    }

}
