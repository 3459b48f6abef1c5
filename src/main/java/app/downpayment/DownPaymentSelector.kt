package app.downpayment

import app.consumption.ConsumptionComparator
import app.meter2.EnergyType

// Sort keys for DownPayment: 0 = due date, 1 = energy type orders of the sorted partial down payments
class DownPaymentSelector(private val kind: Int) : Function1<DownPayment, Comparable<*>?> {
    override operator fun invoke(o: DownPayment): Comparable<*>? {
        // Any kind other than 0 selects the energy-type key; a null due date sorts before every
        // non-null date.
        return when (kind) {
            0 -> o.dueDate
            else -> o.partialDownPayments.sortedWith(ConsumptionComparator(23)).joinToString { it.energyType.order.toString() }
        }
    }

    companion object {
        val dueDateSelector = DownPaymentSelector(0)
        val orderSelector = DownPaymentSelector(1)
    }
}
