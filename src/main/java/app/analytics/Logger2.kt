package app.analytics

import android.util.Log
import app.security.UiHelpers

val lazyDebugLogger = lazy(TimingStats.debugLoggerInitializer)

val lazyInfoLogger = lazy(TimingStats.infoLoggerInitializer)

val lazyErrorLogger = lazy(TimingStats.errorLoggerInitializer)

/**
 * Every line is written at error level whatever the category; category, text and tag are only
 * passed to buildUserAgent to build each line.
 */
fun logMessage(
    tag: String,
    category: LogCategory,
    message: String?,
    throwable: Throwable?
) {
    // An empty suffix when there is no throwable, so the same concatenation works in both cases.
    val stackTrace = if (throwable != null) {
        "\n" + android.util.Log.getStackTraceString(throwable)
    } else {
        ""
    }
    // Long messages are written in chunks of 3000 characters, each followed by the stack trace
    if (message != null && message.length > 3000) {
        // For a 7000-character message this logs [0,3000), [3000,6000) and [6000,7000).
        var i = 0
        while (i < message.length) {
            var end = i + 3000
            if (end < message.length) {
                val chunkLog =
                    UiHelpers.buildUserAgent(category, message.substring(i, end), tag) + stackTrace
                UiHelpers.logAtLevel(Log.ERROR, tag, chunkLog)
            } else {
                val chunkLog =
                    UiHelpers.buildUserAgent(category, message.substring(i, message.length), tag) +
                        stackTrace
                UiHelpers.logAtLevel(Log.ERROR, tag, chunkLog)
            }
            i += 3000
        }
    } else {
        // Null messages and messages of at most 3000 characters are logged in one call.
        val logMsg = UiHelpers.buildUserAgent(category, message, tag) + stackTrace
        UiHelpers.logAtLevel(Log.ERROR, tag, logMsg)
    }
}

/** The log front under the names the analytics code uses. */
typealias Logger2 = app.log.Logger2

typealias Logger = app.log.Logger2

/**
 * Runs block at info level under the category and returns its result; a String result is also
 * written as a log line. The tag, when given, leads that line.
 */
fun <T> i(tag: Any?, category: LogCategory, block: () -> T): T {
    val result = block()
    if (result is String) lazyInfoLogger.value.i(category) { if (tag != null) "$tag: $result" else result }
    return result
}

fun <T> i(category: LogCategory, block: () -> T): T = i(null, category, block)
