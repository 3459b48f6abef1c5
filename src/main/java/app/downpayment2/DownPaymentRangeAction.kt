/*
 * Shows a toast for an out-of-range sum. A missing minimum becomes 0 and a missing maximum becomes
 * Double.MAX_VALUE. Kinds 0 and 2 show the minimum toast, and other kinds show the maximum toast.
 */
package app.downpayment2

class DownPaymentRangeAction(
    private val host: DownPaymentDetailFragment2,
    private val minValue: Double?,
    private val maxValue: Double?,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        val min = this.minValue ?: 0.0
        val max = this.maxValue ?: Double.MAX_VALUE
        when (kind) {
            0, 2 -> DownPaymentDetailFragment2.showMinSumToast(this.host, min, max)
            else -> DownPaymentDetailFragment2.showMaxSumToast(this.host, min, max)
        }
    }
}
