package androidx.activity.result

import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.functions.Predicate

/**
 * Hands a value to the function [b], switched on [a]: 6 filters a stream with it (the function
 * returns the Boolean), 8 and 10 pass a task's result to it.
 */
class a_2(val a: Int, val b: Any) : Predicate<Any>, OnSuccessListener<Any?>
{
    @Suppress("UNCHECKED_CAST")
    override fun test(t: Any): Boolean = (b as (Any?) -> Any?).invoke(t) as Boolean

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?)
    {
        (b as (Any?) -> Any?).invoke(result)
    }
}
