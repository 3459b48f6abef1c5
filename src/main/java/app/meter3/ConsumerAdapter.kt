package app.meter3

import io.reactivex.functions.Consumer

/**
 * kind is stored, but accept ignores it.
 */
class ConsumerAdapter(
    val kind: Int,
    val function: (Any?) -> Any?
) : Consumer<Any?> {

    // Every kind forwards the value to the wrapped function.
    override fun accept(t: Any?) {
        // The function's result is dropped, since accept returns nothing.
        function(t)
    }
}
