package app.login

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to an Rx Consumer; kind is stored, and whatever the function returns
 * is dropped.
 */
class FunctionBridge(
    val function: Function1<Nothing, *>,
    val kind: Int,
) : Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any?) {
        // A value of a type the function does not take throws ClassCastException here.
        (function as (Any?) -> Any?)(t)
    }
}
