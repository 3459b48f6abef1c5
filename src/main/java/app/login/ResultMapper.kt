package app.login

import io.reactivex.functions.Function

/**
 * Adapts a Kotlin function to an Rx Function for map, flatMap and switchMap. kind is stored;
 * every kind passes the value to the function and returns its result.
 */
class ResultMapper<T, R>(
    val kind: Int,
    val function: (T) -> R,
) : Function<T, R> {

    override fun apply(t: T & Any): R & Any {
        // Rx streams carry no nulls, so a null result fails the stream with an NPE.
        return function(t)!!
    }
}
