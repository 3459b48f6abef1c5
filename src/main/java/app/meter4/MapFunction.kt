package app.meter4

import io.reactivex.functions.Function

/**
 * Hands a Kotlin function to RxJava's map, flatMap or switchMap. kind names the call site; every
 * kind applies [mapper] to the value and passes its result on.
 */
class MapFunction<T, R>(val kind: Int, private val mapper: Any) : Function<T, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T & Any): R & Any = (mapper as (Any?) -> Any?).invoke(t) as (R & Any)
}
