/*
 * Error callback for ConsumptionFilterFragment: kind 0 only shows the throwable, while any other
 * kind first logs its message and stack trace and then shows it.
 */
package app.consumption

import app.functions.Callback2
import app.log.Logger2
import kotlin.jvm.internal.Lambda

class ConsumptionErrorHandler(
    val _fragment: ConsumptionFilterFragment,
    val _kind: Int
) : Lambda<Any?>(1), Callback2 {
    override fun invoke(p1: Any?): Any? {
        when (_kind) {
            0 -> _fragment.showError(p1 as Throwable)
            else -> {
                val throwable = p1 as Throwable
                // The message and the full stack trace are joined by a newline into one log entry.
                val message = "${throwable.message}\n${throwable.stackTraceToString()}"
                Logger2.log(null, message, "ActualConsumption filter error", null)
                _fragment.showError(throwable)
            }
        }
        return Unit
    }
}
