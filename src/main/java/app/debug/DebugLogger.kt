package app.debug

import android.util.Log

/** Writes debug traces (for example the intents the main activity receives) to the debug log. */
class DebugLogger {
    fun log(throwable: Throwable?, message: String, tag: String, extra: Any?) {
        Log.d(tag, message, throwable)
    }

    companion object {
        val instance = DebugLogger()
    }
}
