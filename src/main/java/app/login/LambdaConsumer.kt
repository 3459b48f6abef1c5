/*
 * Adapts a Callback2 into an RxJava Consumer so a handler can be passed to subscribe, and each
 * emitted value or error is forwarded to that handler. The owner number picks a when branch, but
 * every branch, including else, makes the same call, so owner never changes the outcome.
 */
package app.login

import app.functions.Callback2
import io.reactivex.functions.Consumer

class LambdaConsumer(
    private val owner: Int,
    private val handler: Callback2,
) : Consumer<Any> {

    /**
     * For any owner, such as 0 or 1, the result is the single call handler.invoke(value), and the
     * handler's return value is dropped.
     */
    override fun accept(value: Any) {
        when (owner) {
            0 -> handler.invoke(value)
            1 -> handler.invoke(value)
            2 -> handler.invoke(value)
            3 -> handler.invoke(value)
            4 -> handler.invoke(value)
            5 -> handler.invoke(value)
            6 -> handler.invoke(value)
            7 -> handler.invoke(value)
            8 -> handler.invoke(value)
            9 -> handler.invoke(value)
            10 -> handler.invoke(value)
            11 -> handler.invoke(value)
            12 -> handler.invoke(value)
            13 -> handler.invoke(value)
            14 -> handler.invoke(value)
            15 -> handler.invoke(value)
            16 -> handler.invoke(value)
            17 -> handler.invoke(value)
            18 -> handler.invoke(value)
            19 -> handler.invoke(value)
            20 -> handler.invoke(value)
            21 -> handler.invoke(value)
            22 -> handler.invoke(value)
            23 -> handler.invoke(value)
            24 -> handler.invoke(value)
            25 -> handler.invoke(value)
            26 -> handler.invoke(value)
            27 -> handler.invoke(value)
            28 -> handler.invoke(value)
            else -> handler.invoke(value)
        }
    }
}
