/*
 * When invoked, completes the Single with the code and message given at construction and ignores
 * its Void argument.
 */
package app.list

import io.reactivex.SingleEmitter

class SuccessCallback(private val emitter: SingleEmitter<Pair<Int, String>>, private val code: Int, private val message: String) : (Void?) -> Unit {
    override fun invoke(void: Void?) {
        val result = Pair(code, message)
        emitter.onSuccess(result)
    }
}
