/*
 * Provides shared one-argument callbacks chosen by mode: BACK_PRESS goes back, LOG_ERROR logs the
 * Throwable under the TorteToEdit tag with an empty message for null, and IGNORE does nothing.
 */
package app.supplier

import common.ActivityHolder
import kotlin.jvm.internal.Lambda
import app.log.Logger2

class ErrorLambda(arity: Int, val mode: Int) : Lambda<Any?>(arity), (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        when (mode) {
            0 -> {
                ActivityHolder.activity?.onBackPressed()
            }

            1 -> {
                val throwable = obj as Throwable
                val msg = throwable.message ?: ""
                Logger2.instance.error(throwable, msg, "TorteToEdit", null)
            }

            else -> { }
        }
        // Every mode returns Unit.
        return Unit
    }

    companion object {
        val BACK_PRESS = ErrorLambda(1, 0)
        val LOG_ERROR = ErrorLambda(1, 1)
        val IGNORE = ErrorLambda(1, 2)
    }
}
