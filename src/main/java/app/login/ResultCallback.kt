package app.login

import io.reactivex.functions.BiConsumer

/**
 * Receives the result of a login screen request. Kinds 2 and 15 hand result and error to the
 * result handler given as [target]; every other kind passes them to the [ResponseCallback] of the
 * same kind for the screen given as [target]. As a one-argument function it reports a result
 * without an error.
 */
class ResultCallback(val target: Any, val kind: Int) : BiConsumer<Any?, Throwable?>, (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun accept(result: Any?, error: Throwable?) {
        when (kind) {
            2, 15 -> (target as (Any?, Throwable?) -> Any?)(result, error)
            else -> ResponseCallback(target, kind)(result, error)
        }
    }

    override fun invoke(result: Any?): Any? {
        accept(result, null)
        return Unit
    }
}
