package app.log

import android.util.Log
import app.analytics.CategoryLogger
import app.analytics.LogCategory

/**
 * The app's log front: every call goes to [tree], which passes it on to each planted [LogTree].
 * Tag and category travel as the first two format args, as the trees expect them.
 */
object Logger2 {

    /** The planted trees; read under its own lock. */
    val trees = ArrayList<LogTree>()

    /** Snapshot of [trees], replaced on every plant and uproot. */
    @Volatile
    var treeArray: Array<LogTree> = emptyArray()
        private set

    /** Passes each call on to every planted tree. */
    val tree: LogTree = AndroidLogTree(0)

    val instance: Logger2 get() = this

    val shared: Logger2 get() = this

    fun plant(tree: LogTree) {
        require(tree !== this.tree) { "Cannot plant the forwarding tree into itself." }
        synchronized(trees) {
            trees.add(tree)
            treeArray = trees.toTypedArray()
        }
    }

    fun uproot(tree: LogTree) {
        synchronized(trees) {
            trees.remove(tree)
            treeArray = trees.toTypedArray()
        }
    }

    fun debug(t: Throwable?, message: String?, vararg args: Any?) = tree.debug(t, message, *args)

    fun info(t: Throwable?, message: String?, vararg args: Any?) = tree.log(Log.INFO, message.withTrace(t), *args)

    fun warn(t: Throwable?, message: String?, vararg args: Any?) = tree.warn(t, message, *args)

    fun error(t: Throwable?, message: String?, vararg args: Any?) = tree.error(t, message, *args)

    fun log(throwable: Throwable?, message: String?, vararg args: Any?) = tree.log(Log.INFO, message.withTrace(throwable), *args)

    fun log(priority: Int, message: String?, vararg args: Any?) = tree.log(priority, message, *args)

    fun logError(t: Throwable?, message: String?, vararg args: Any?) = tree.error(t, message, *args)

    fun logException(t: Throwable?, message: String?, vararg args: Any?) = tree.error(t, message, *args)

    /** Tag and category first: the line is written at error level (see app.analytics.logMessage). */
    fun log(tag: String, category: LogCategory, message: String?, throwable: Throwable?) =
        app.analytics.logMessage(tag, category, message, throwable)

    fun logMessage(tag: String, category: LogCategory, message: String?, throwable: Throwable?) =
        app.analytics.logMessage(tag, category, message, throwable)

    fun log(message: String?, tag: String?) = tree.log(Log.INFO, message, tag, null)

    fun debug(tag: String?, category: LogCategory?, message: String?) = tree.debug(null, message, tag, category)

    fun debug(tag: String?, message: String?) = tree.debug(null, message, tag, null)

    fun logDebug(tag: String?, message: String?) = tree.debug(null, message, tag, null)

    fun debug(category: LogCategory, message: () -> String) = getDebugLogger().d(category, message)

    fun loggerWarning(tag: String?, message: String?) = tree.warn(null, message, tag, null)

    fun t(tag: String?, message: String?) = tree.log(Log.VERBOSE, message, tag, null)

    fun d(tag: String?, message: String?) = tree.debug(null, message, tag, null)

    fun w(message: String?, tag: String?) = tree.warn(null, message, tag, null)

    fun e(tag: String?, message: String?) = tree.error(null, message, tag, null)

    val lazyDebugLogger: Lazy<CategoryLogger> get() = app.analytics.lazyDebugLogger

    fun getDebugLogger(): CategoryLogger = app.analytics.lazyDebugLogger.value

    private fun String?.withTrace(t: Throwable?): String? =
        if (t == null) this else (if (isNullOrEmpty()) "" else this + "\n") + Log.getStackTraceString(t)
}

/** The log front under the other names its callers use. */
typealias Logger = Logger2

typealias AppLogger = Logger2

typealias SessionLogger = Logger2
