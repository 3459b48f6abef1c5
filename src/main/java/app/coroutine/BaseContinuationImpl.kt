package app.coroutine

import app.coroutines.Continuation2
import app.coroutines.CoroutineContext
import app.coroutines.EmptyCoroutineContext
import java.io.Serializable
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * A continuation of a suspend function's state machine: resuming it runs [invokeSuspend] and hands
 * the outcome on to [completion], looping instead of recursing while the completion is itself a
 * BaseContinuationImpl.
 */
abstract class BaseContinuationImpl(
        val completion: Continuation2<Any?>?
) : Continuation2<Any?>, Serializable {

    final override fun resumeWith(obj: Any?) {
        var current = this
        var param = obj
        while (true) {
            probeCoroutineResumed(current)
            val completion = current.completion!!
            val outcome: Any? = try {
                val outcome = current.invokeSuspend(param)
                if (outcome === COROUTINE_SUSPENDED) return
                outcome
            } catch (exception: Throwable) {
                Result.failure<Any?>(exception)
            }
            current.releaseIntercepted()
            if (completion is BaseContinuationImpl) {
                current = completion
                param = outcome
            } else {
                completion.resumeWith(outcome)
                return
            }
        }
    }

    /** Runs the state machine on to its next suspension point; returns COROUTINE_SUSPENDED there. */
    protected abstract fun invokeSuspend(result: Any?): Any?

    protected open fun releaseIntercepted() {
    }

    open fun create(completion: Continuation2<*>): Continuation2<Unit> {
        throw UnsupportedOperationException("create(Continuation) has not been overridden")
    }

    open fun create(value: Any?, completion: Continuation2<*>): Continuation2<Unit> {
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")
    }

    override fun toString(): String =
            "Continuation at ${getStackTraceElement() ?: this::class.java.name}"
}

/**
 * A continuation whose context is always empty: the base of restricted suspend lambdas.
 */
abstract class RestrictedContinuationImpl(
        completion: Continuation2<Any?>?
) : BaseContinuationImpl(completion) {
    init {
        completion?.let {
            require(it.context === EmptyCoroutineContext.INSTANCE) {
                "Coroutines with restricted suspension must have EmptyCoroutineContext"
            }
        }
    }

    override fun getContext(): CoroutineContext = EmptyCoroutineContext.INSTANCE
}

/**
 * Marks a continuation that has run to its end, so that its intercepted continuation is not
 * released twice.
 */
internal object LiveCameraView : Continuation2<Any?> {
    override fun getContext(): CoroutineContext =
            error("This continuation is already complete")

    override fun resumeWith(obj: Any?) {
        error("This continuation is already complete")
    }

    override fun toString(): String = "This continuation is already complete"
}
