package coroutines.sync

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * A queue of waiting coroutines kept in segments; [SegmentCancelHandler] tells it when a waiter was
 * cancelled.
 */
abstract class SegmentOwner {
    /** The token of the waiter that was cancelled last. */
    @Volatile
    @JvmField
    var cancelledWaiter: Any? = null

    /** Takes the waiter with [token] out of the queue. */
    abstract fun cancelWaiter(token: Any?)

    companion object {
        val waiterUpdater: AtomicReferenceFieldUpdater<SegmentOwner, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(SegmentOwner::class.java, Any::class.java, "cancelledWaiter")
    }
}

/** A coroutine waiting in a [SegmentOwner]'s queue, known there by its token. */
interface SegmentWaiter {
    val token: Any?
}
