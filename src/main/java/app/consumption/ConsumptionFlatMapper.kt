/*
 * Called with the list of previous consumption entries, it returns the consumptions stream mapped
 * so that each future entry is combined, through PreviousDataMapper, with the latest previous
 * entry and the current entry held here.
 */
package app.consumption

import at.lansarix.android.app.ApplicationImpl
import consumption.ActualConsumptionEntry
import app.core.BaseApplication
import app.functions.Callback2
import kotlin.jvm.internal.Lambda

class ConsumptionFlatMapper(val _currentData: ActualConsumptionEntry,
                            val _kind: Int
) : Lambda<Any?>(1), Callback2
{
    override fun invoke(p1: Any?): Any?
    {
        val previousData = p1 as List<ActualConsumptionEntry>
        val futureData = (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().consumptionsSubject
        // Any kind other than 0 becomes PreviousDataMapper kind 1.
        val consumptionMapper = when (_kind)
        {
            0 -> PreviousDataMapper(previousData, _currentData, 0)
            else -> PreviousDataMapper(previousData, _currentData, 1)
        }

        // The caller casts this result to Observable inside flatMap, so `consumptionsSubject` must be an
        // Observable.
        return futureData.map(consumptionMapper::invoke)
    }
}
