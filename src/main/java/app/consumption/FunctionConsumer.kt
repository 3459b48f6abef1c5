package app.consumption

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to an RxJava Consumer. The callback's return value is discarded.
 */
class FunctionConsumer(private val callback: (Any?) -> Any?): Consumer<Any?>
{
    /** kind only names the call site; every kind passes the value on. */
    constructor(kind: Int, callback: (Any?) -> Any?): this(callback)

    override fun accept(p1: Any?)
    {
        callback.invoke(p1)
    }
}
