package app.consumption

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to an RxJava Consumer. The callback's return value is discarded.
 */
class FunctionConsumer<T>(private val callback: (T) -> Any?): Consumer<T>
{
    /** kind only names the call site; every kind passes the value on. */
    constructor(kind: Int, callback: (T) -> Any?): this(callback)

    override fun accept(p1: T)
    {
        callback.invoke(p1)
    }
}
