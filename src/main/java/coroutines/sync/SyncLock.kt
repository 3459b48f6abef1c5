package coroutines.sync

/** A lock that a coroutine holds until it releases it: kotlinx's Semaphore under the name the chart uses. */
typealias SyncLock = kotlinx.coroutines.sync.Semaphore
