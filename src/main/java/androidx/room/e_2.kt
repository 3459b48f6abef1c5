package androidx.room

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shared Runnable; [b] selects the case. 9 runs a fragment transaction's commit ([d]) on the UI
 * thread; 10 and 11 hand a call's ([a]) response or failure ([d]) to its callback ([c]) on the
 * callback executor.
 */
class e_2(private val a: Any?, private val b: Int, private val c: Any?, private val d: Any?) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (b) {
            9 -> (d as () -> Unit)()
            10 -> (c as Callback<Any?>).onResponse(a as Call<Any?>, d as Response<Any?>)
            else -> (c as Callback<Any?>).onFailure(a as Call<Any?>, d as Throwable)
        }
    }
}
