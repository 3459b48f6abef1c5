package androidx.room

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Tasks handed to an executor or to runOnUiThread, switched on [a]:
 * 9 runs a fragment transaction's commit (c) on the UI thread for MainActivityImpl;
 * 10 delivers a response (c) to the callback (b) of the call (owner);
 * 11 delivers a failure (c) to the callback (b) of the call (owner).
 */
class e_2(val owner: Any?, val a: Int, val b: Any?, val c: Any?) : Runnable
{
    @Suppress("UNCHECKED_CAST")
    override fun run()
    {
        when (a)
        {
            9 -> (c as () -> Unit).invoke()
            10 -> (b as Callback<Any?>).onResponse(owner as Call<Any?>, c as Response<Any?>)
            11 -> (b as Callback<Any?>).onFailure(owner as Call<Any?>, c as Throwable)
        }
    }
}
