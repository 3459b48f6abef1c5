/*
 * Adapts a one-argument Kotlin function to an RxJava Consumer, passing each item straight through.
 */
package app.example.ui

import io.reactivex.functions.Consumer

class FunctionConsumer(
    val kind: Int,
    val callback: Function1<Any?, *>
) : Consumer<Any?> {

    override fun accept(piped: Any?) {
        callback.invoke(piped)
    }
}
