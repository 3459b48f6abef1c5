/*
 * Acquires the wrapped lock by calling tryLock with a 50 ms timeout in a loop and running
 * checkCancelled after each failed try, so a throw from that check leaves lock() without the lock.
 * Unlocking is inherited from LockWrapper.
 */
package app.lock

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class CancellableLock(lock: Lock,
                      private val checkCancelled: Runnable,
                      private val interruptedExceptionHandler: (InterruptedException) -> Unit)
    : LockWrapper(lock)
{
    /**
     * Builds its own ReentrantLock when the caller supplies none.
     */
    constructor(checkCancelled: Runnable,
                interruptedExceptionHandler: (InterruptedException) -> Unit)
        : this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)

    override fun lock()
    {
        try
        {
            // Poll the lock so cancellation can be checked between attempts.
            while (!lock.tryLock(50, TimeUnit.MILLISECONDS))
            {
                checkCancelled.run()
            }
        }
        catch (ex: InterruptedException)
        {
            // The lock is not held when the handler runs, and lock() returns normally unless the
            // handler throws.
            interruptedExceptionHandler.invoke(ex)
        }
    }
}
