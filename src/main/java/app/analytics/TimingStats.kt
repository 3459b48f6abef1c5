package app.analytics

import android.util.Log

/**
 * Makers of the loggers in Logger2.kt: the debug logger passes every level, the info logger
 * INFO and up, the error logger only ERROR.
 */
object TimingStats {
    val debugLoggerInitializer: () -> CategoryLogger = { CategoryLogger(Log.VERBOSE) }
    val infoLoggerInitializer: () -> CategoryLogger = { CategoryLogger(Log.INFO) }
    val errorLoggerInitializer: () -> CategoryLogger = { CategoryLogger(Log.ERROR) }
}

/**
 * Logs lines of one category from lazily built messages; a message below [minPriority] is never
 * built.
 */
class CategoryLogger(val minPriority: Int) {
    fun v(category: LogCategory, message: () -> String) = log(Log.VERBOSE, category, message)
    fun d(category: LogCategory, message: () -> String) = log(Log.DEBUG, category, message)
    fun i(category: LogCategory, message: () -> String) = log(Log.INFO, category, message)
    fun w(category: LogCategory, message: () -> String) = log(Log.WARN, category, message)
    fun e(category: LogCategory, message: () -> String) = log(Log.ERROR, category, message)

    private fun log(priority: Int, category: LogCategory, message: () -> String) {
        if (priority < minPriority) return
        app.log.Logger2.tree.log(priority, app.security.UiHelpers.buildUserAgent(category, message(), null))
    }
}
