/*
 * Adapts a two-argument Kotlin function to an RxJava BiConsumer so it can be passed to subscribe,
 * as PasswordChangeFragment does with a PostboxResultHandler.
 */
package app.userdata

import io.reactivex.functions.BiConsumer

/** function is any two-argument function (a Lambda such as PostboxResultHandler, or ResponseCallback). */
class IndexedBiConsumer(function: Any, private val index: Int) : BiConsumer<Any?, Any?> {

    /**
     * The cast runs at construction, so an object that is not a two-argument function fails there,
     * not on the first accept.
     */
    @Suppress("UNCHECKED_CAST")
    private val callback = function as (Any?, Any?) -> Any?

    override fun accept(t: Any?, u: Any?) {
        // Every index, including the else case, invokes the callback with the same arguments and
        // discards its return value.
        when (index) {
            0 -> callback.invoke(t, u)
            1 -> callback.invoke(t, u)
            2 -> callback.invoke(t, u)
            3 -> callback.invoke(t, u)
            4 -> callback.invoke(t, u)
            5 -> callback.invoke(t, u)
            6 -> callback.invoke(t, u)
            7 -> callback.invoke(t, u)
            8 -> callback.invoke(t, u)
            9 -> callback.invoke(t, u)
            10 -> callback.invoke(t, u)
            11 -> callback.invoke(t, u)
            12 -> callback.invoke(t, u)
            13 -> callback.invoke(t, u)
            else -> callback.invoke(t, u)
        }
    }
}
