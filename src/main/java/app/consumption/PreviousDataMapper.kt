/*
 * Runs once for each future entry emitted by the consumptions stream, pairing it with the fixed
 * previous list and current entry given at construction.
 */
package app.consumption

import consumption.ActualConsumptionEntry
import app.functions.Callback2
import kotlin.jvm.internal.Lambda

/**
 * Combines the latest previous entry, the current entry and each future entry into one
 * ConsumptionData.
 */
class PreviousDataMapper(val _previousData: List<ActualConsumptionEntry>,
                         val _currentData: ActualConsumptionEntry,
                         val _kind: Int
) : Lambda<Any?>(1), Callback2
{
    override fun invoke(p1: Any?): Any?
    {
        val futureData = p1 as ActualConsumptionEntry
        val penultimateData = when (_kind)
        {
            // Both comparator kinds sort ascending by from, so lastOrNull yields the latest
            // previous entry, or null when the list is empty.
            0 -> _previousData.sortedWith(ConsumptionComparator(3)).lastOrNull()
            else -> _previousData.sortedWith(ConsumptionComparator(4)).lastOrNull()
        }

        return ConsumptionData(penultimateData, _currentData, futureData)
    }
}
