package app.firestore

import com.google.android.gms.tasks.OnFailureListener
import io.reactivex.SingleEmitter

/** Hands a failed Firestore read on to the Single that waits for it. */
class FailureEmitter(private val emitter: SingleEmitter<Any?>, private val mode: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {
        emitter.tryOnError(e)
    }
}
