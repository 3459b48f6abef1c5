package executor

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The app's shared executors. Scheduled tasks keep their future under the task itself, so a
 * caller can cancel the one pending run of a task.
 */
object ExecutorHolder {

    val scheduledExecutor = ScheduledThreadPoolExecutor(1)

    val scheduledFutures: MutableMap<Runnable, ScheduledFuture<*>> = ConcurrentHashMap()

    val futures: MutableMap<Runnable, ScheduledFuture<*>> get() = scheduledFutures

    val runnables: MutableSet<Runnable> = ConcurrentHashMap.newKeySet()

    val normalExecutor: Executor = ThreadPoolExecutor(2, 4, 30L, TimeUnit.SECONDS, LinkedBlockingQueue(), RetryRejectionHandler())

    val highPriorityExecutor: Executor = ThreadPoolExecutor(1, 2, 30L, TimeUnit.SECONDS, LinkedBlockingQueue(), RetryRejectionHandler())
}
