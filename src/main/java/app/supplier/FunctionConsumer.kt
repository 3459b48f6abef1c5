package app.supplier

import io.reactivex.functions.Consumer

// Every mode forwards the value to the wrapped function
class FunctionConsumer(
    val mode: Int,
    val callback: (Any?) -> Any?
) : Consumer<Any?> {

    /**
     * The mode is ignored, and the callback's result is discarded.
     */
    override fun accept(t: Any?) {
        callback(t)
    }
}
