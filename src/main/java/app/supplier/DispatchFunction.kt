package app.supplier

import downpayment.DownPaymentMapper
import io.reactivex.functions.Function

/**
 * Adapts a mapping step to an RxJava Function. [kind] names the call site's case; every case
 * passes the emitted value to [action] and hands on its result: a down-payment mapper through its
 * invoke, any other action as a function of one value.
 */
class DispatchFunction(
    val kind: Int,
    val action: Any,
) : Function<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any? = when (action) {
        is DownPaymentMapper -> action.invoke(value)
        else -> (action as (Any?) -> Any?).invoke(value)
    }
}
