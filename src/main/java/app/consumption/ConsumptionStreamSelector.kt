/*
 * Bundles several unrelated Rx callbacks, chosen by kind. Kinds 0 and 1 turn a current consumption
 * entry into a stream of combined consumption data, kind 2 formats a number as a price, and kind 3
 * maps the consumptions stream with an edited down payment. Any other kind returns Unit. The
 * companion holds one shared instance per kind, all with arity 1.
 */
package app.consumption

import at.lansarix.android.app.ApplicationImpl
import app.common.doubleFormatPrice
import consumption.ActualConsumptionEntry
import app.core.BaseApplication
import downpayment.NullableDownPayment
import app.functions.Callback2
import app.rx.EditedDataMapper
import io.reactivex.Observable
import kotlin.jvm.internal.Lambda

class ConsumptionStreamSelector(arity: Int, val _kind: Int) : Lambda<Any?>(arity), Callback2
{
    override fun invoke(p1: Any?): Any?
    {
        return when (_kind)
        {
            0 -> {
                // Each emission of errorSubject is used as the list of previous entries, since
                // ConsumptionFlatMapper casts it to a List of ActualConsumptionEntry.
                val currentData = p1 as ActualConsumptionEntry
                val previousData = (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().errorSubject
                val consumptionFlatMapper = ConsumptionFlatMapper(currentData, 0)
                // With switchMap, each emission of `errorSubject` starts a new inner stream over
                // `consumptionsSubject`. Earlier inner streams are cancelled.
                previousData.switchMap { consumptionFlatMapper.invoke(it) as Observable<Any> }
            }
            1 -> {
                val currentData = p1 as ActualConsumptionEntry
                val previousData = (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().errorSubject
                val consumptionFlatMapper = ConsumptionFlatMapper(currentData, 1)
                previousData.switchMap { consumptionFlatMapper.invoke(it) as Observable<Any> }
            }
            // The value is widened to Double first, so Int and Long inputs are formatted the same
            // way as Double.
            2 -> (p1 as Number).toDouble().doubleFormatPrice(null)
            3 -> {
                val edited = p1 as NullableDownPayment
                val futureData = (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().consumptionsSubject
                val editedMapper = EditedDataMapper(edited, 5)
                futureData.map { editedMapper.invoke(it) }
            }
            // errors passed to this handler are ignored
            else -> Unit
        }
    }

    companion object
    {
        @JvmField val WITH_PREVIOUS_DATA = ConsumptionStreamSelector(1, 0)
        @JvmField val WITH_PREVIOUS_DATA_ALTERNATE = ConsumptionStreamSelector(1, 1)
        @JvmField val FORMAT_PRICE = ConsumptionStreamSelector(1, 2)
        @JvmField val APPLY_EDITED = ConsumptionStreamSelector(1, 3)
        @JvmField val IGNORE_ERROR = ConsumptionStreamSelector(1, 4)
    }
}
