/*
 * Cancellation callback that cancels the waiter's token on owner; for any kind other than 0 it
 * first sets that token on owner through waiterUpdater.
 */
package coroutines.sync

class SegmentCancelHandler(
    private val owner: SegmentOwner,
    private val waiter: SegmentWaiter,
    private val kind: Int) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        when (kind) {
            0 -> owner.cancelWaiter(waiter.token)
            else -> {
                SegmentOwner.waiterUpdater.set(owner, waiter.token)
                owner.cancelWaiter(waiter.token)
            }
        }
    }
}
