package app.meter

import io.reactivex.functions.Consumer

/**
 * Hands an error handler to RxJava as the error consumer of a subscription; kind names the call
 * site, and every kind passes the error to [handler].
 */
class ErrorConsumer(val kind: Int, private val handler: (Throwable) -> Unit) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        handler(t)
    }
}
