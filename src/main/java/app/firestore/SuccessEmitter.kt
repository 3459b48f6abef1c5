package app.firestore

import com.google.firebase.firestore.DocumentSnapshot
import io.reactivex.SingleEmitter

/**
 * Hands a Firestore read on to a Single. Mode 1 (the admins document) emits whether the document
 * exists; any other mode emits the snapshot itself.
 */
class SuccessEmitter(private val emitter: SingleEmitter<Any?>, private val mode: Int) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        when (mode) {
            1 -> emitter.onSuccess((result as DocumentSnapshot?)?.data != null)
            else -> emitter.onSuccess(result as Any)
        }
        return Unit
    }
}
