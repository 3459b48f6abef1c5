/*
 * Logs any throwable it is given as a notification subscribe error through the shared logger.
 */
package app.dialog

import app.log.Logger2

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger2.instance.logError(error, "Error in notification subscribe", "StatusNotificationBase", null)
    }
}
