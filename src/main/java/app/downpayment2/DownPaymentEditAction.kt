package app.downpayment2

import app.downpayment.PartialDownPayment2

class DownPaymentEditAction(
    private val host: DownPaymentDetailFragment2,
    private val entry: PartialDownPayment2,
    private val data: DetailFragmentData,
    private val position: Int
) : Function2<Double, Boolean, Unit>  {
    override fun invoke(v: Double, flag: Boolean) {
        val value = v.toDouble()
        // Nothing happens when flag is false.
        if (flag) {
            val newEntry = entry.copy(total = value, wasChanged = true)
            // Starting from the pending payment keeps earlier edits at other partials.
            val payment = host.newPayment ?: data.editedDownPayment.value!!
            val list = ArrayList<PartialDownPayment2>()
            list.addAll(payment.partialDownPayments)
            // The replacement goes into a new list, leaving the source payment's list unchanged.
            // position counts the cards, which are sorted; the entry is replaced where it stands in the payment's own order.
            list[list.indexOfFirst { it.id == entry.id }] = newEntry
            // The stepper shows the total of the edited partials.
            host.stepper?.setValue(list.sumOf { it.total }, false)

            host.newPayment = payment.copy(partialDownPayments = list)
            host.updateChangeState()
        }
    }
}
