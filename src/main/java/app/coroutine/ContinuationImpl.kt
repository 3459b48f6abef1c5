package app.coroutine

import app.coroutines.ContinuationInterceptor
import app.coroutines.Continuation2
import app.coroutines.CoroutineContext

/**
 * Continuation that keeps its own context and caches the continuation returned
 * by the context's interceptor.
 *
 * @constructor
 * @param completion The continuation handed to the base class; its context is used when none is given.
 */
abstract class ContinuationImpl(
        completion: Continuation2<Any?>?,
        private val _context: CoroutineContext?
) : BaseContinuationImpl(completion) {

    /**
     * Takes the completion's context. With a null completion the context stays null, and reading
     * context then throws.
     */
    constructor(completion: Continuation2<Any?>?) : this(completion, completion?.context)


    public override fun getContext(): CoroutineContext = _context!!

    @Transient
    private var intercepted: Continuation2<Any?>? = null

    /**
     * The interceptor is asked once and the result is cached. Without an interceptor the
     * continuation itself is cached.
     */
    fun intercepted(): Continuation2<Any?> =
            intercepted
                    ?: (context[ContinuationInterceptor.Key]?.interceptContinuation(this) ?: this)
                            .also { intercepted = it }


    override fun releaseIntercepted() {
        val intercepted = intercepted
        // Only a continuation that the interceptor produced is handed back to it for release.
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor.Key]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = LiveCameraView
    }
}
