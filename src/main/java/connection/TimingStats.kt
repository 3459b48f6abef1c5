package connection

import io.reactivex.CompletableEmitter
import io.reactivex.disposables.Disposable

/**
 * One connection check: holds its subscription and the time it started.
 */
class TimingStats {
    var disposable: Disposable? = null

    var startedAt = 0L

    fun start(emitter: CompletableEmitter) {
        startedAt = System.currentTimeMillis()
        emitter.onComplete()
    }
}
