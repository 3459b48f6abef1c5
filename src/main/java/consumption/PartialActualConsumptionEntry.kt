/*
 * Holds one medium's consumption, unit, price, monthly payments, meter ids and due date. Every
 * field may be null.
 */
package consumption

data class PartialActualConsumptionEntry(
        val mediumName: String?,
        val consumtion: Double?,
        val unit: String?,
        val price: Double?,
        val suggestedMonthlyPayment: Double?,
        val actualMonthlyPayment: Double?,
        val meterIds: List<*>?,
        val downPaymentDueDate: String?
)
