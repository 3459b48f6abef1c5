package app.postbox2

import io.reactivex.functions.Function

/**
 * Adapts a stored Kotlin function to an RxJava Function for map, flatMap and switchMap. The case
 * index only tells the call sites apart; every case applies the function to the input.
 */
class RxMapper(
    val caseIndex: Int,
    val action: Any
) : Function<Any?, Any?> {

    constructor(action: Any) : this(0, action)

    @Suppress("UNCHECKED_CAST")
    override fun apply(p0: Any): Any? = (action as (Any?) -> Any?).invoke(p0)
}

/** The same adapter under the name the down payment screens use. */
typealias ResultHandler1 = RxMapper
