package app.consumption

import app.customer2.CustomerAndLocationFilter
import io.reactivex.Observable

/**
 * The steps of the meter list of the estimate start screen. Kind 0 turns a customer and location
 * selection into the location's meters of the selected entry's energy type; kind 1 ends the
 * loading with the error shown and gives an empty stream.
 */
class ConsumptionFunction(
    private val fragment: ConsumptionFragment,
    private val kind: Int,
) : (Any?) -> Observable<Any>
{
    override fun invoke(p1: Any?): Observable<Any>
    {
        return when (kind)
        {
            0 ->
            {
                // The meters of the selected location that measure the entry's energy type
                val energyType = fragment.dataSource?.energyType
                val meters = (p1 as CustomerAndLocationFilter).location?.meters.orEmpty()
                Observable.just<Any>(meters.filter { it.energyType == energyType })
            }
            else ->
            {
                fragment.dismissAllProgress()
                fragment.handleError(p1 as Throwable)
                Observable.empty()
            }
        }
    }
}
