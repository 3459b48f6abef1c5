package app.rx

import consumption.ActualConsumptionEntry
import downpayment.NullableDownPayment

/**
 * Pairs the edited down payment with each estimated consumption, so the down-payment screen binds
 * both together. kind only names the call site.
 */
class EditedDataMapper(private val edited: NullableDownPayment, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = Pair(edited, p1 as ActualConsumptionEntry)
}
