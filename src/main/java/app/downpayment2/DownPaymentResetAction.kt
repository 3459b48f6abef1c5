/*
 * Kinds 0 and 1 discard the pending payment and subscribe again with true. Other kinds only clear
 * the change flags of the pending partials, and do nothing when there is no pending payment.
 */
package app.downpayment2

class DownPaymentResetAction(
    private val host: DownPaymentDetailFragment2,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when(kind) {
            0, 1 -> {
                host.newPayment = null
                host.subscribeToUpdates(true)
            }
            else -> host.newPayment?.partialDownPayments?.forEach {
                it.wasChanged = false
            }
        }
    }
}
