package app.consumption

import io.reactivex.Observable

/**
 * The steps of the meter list of the estimate start screen. Kind 0 turns a customer and location
 * selection into the meters of the selected entry; kind 1 ends the loading with the error shown
 * and gives an empty stream.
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
            0 -> Observable.just<Any>(fragment.dataSource?.meters.orEmpty())
            else ->
            {
                fragment.dismissAllProgress()
                fragment.handleError(p1 as Throwable)
                Observable.empty()
            }
        }
    }
}
