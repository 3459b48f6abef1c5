/*
 * Writes log entries as JSON objects appended to logfile.txt in a "logs" folder under the app's
 * external files directory. Each object is followed by ",\n", so the file is a comma-separated run
 * of objects rather than one JSON array. debug, log, warn and error all pass through logFormatted.
 * That method reads the tag and LogCategory from the positional args, builds the text, and hands
 * it to println, which does the file write.
 */
package logging

import android.annotation.SuppressLint
import android.util.Log
import app.analytics.LogCategory
import app.common.AppHelpers
import app.core.BaseApplication
import app.log.LogTree
import app.security.UiHelpers
import com.google.gson.Gson
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * File log tree
 *
 */
internal class FileLogTree : LogTree() {

    /**
     * Returns the log directory path
     *
     * @return The path
     */
    fun getLogDirectory(): String {
        val logHome =
            BaseApplication.appHolder.getAppInstance().getExternalFilesDir(null)?.absolutePath + File.separator + "logs"
        return logHome;
    }

    override fun println(priority: Int, tag: String?, message: String, t: Throwable?) {
        try {
            // When this yields null, the entry is silently dropped.
            val logDirectory = AppHelpers.externalFileOrNull(getLogDirectory(), LOG_FILE_NAME)
            val gson = Gson()
            logDirectory?.let {
                val stackTraceStr = t?.stackTraceToString()
                // Produces an abbreviated weekday and month, day, year, "at", a 12-hour time with
                // milliseconds, and AM/PM, using the device locale for names.
                @SuppressLint("SimpleDateFormat") val sdf =
                    SimpleDateFormat("E MMM dd yyyy 'at' hh:mm:ss:SSS aaa", Locale.getDefault())
                val currentDate = sdf.format(Date())
                val data = JsonLogEntry(priority, tag, message, t, stackTraceStr, currentDate)
                val json = gson.toJson(data)
                json?.let {
                    // The true flag opens the file in append mode. The finally block closes the
                    // writer even if an append throws.
                    val fileWriter = FileWriter(logDirectory, true)
                    try {
                        fileWriter.append(json)
                        fileWriter.append(",\n")
                        fileWriter.flush()
                    } finally {
                        fileWriter.close()
                    }
                }
            }
        } catch (ex: Exception) {
            // Failures are swallowed here so that logging never throws into the caller.
            Log.e("b", "Error while logging into file : $ex")
        }
    }

    override fun debug(t: Throwable?, message: String?, vararg args: Any?) {
        logFormatted(Log.DEBUG, t, message, *args)
    }

    override fun log(priority: Int, message: String?, vararg args: Any?) {
        logFormatted(priority, null, message, *args)
    }

    override fun warn(t: Throwable?, message: String?, vararg args: Any?) {
        logFormatted(Log.WARN, t, message, *args)
    }

    override fun error(t: Throwable?, message: String?, vararg args: Any?) {
        logFormatted(Log.ERROR, t, message, *args)
    }

    private fun logFormatted(
        priority: Int,
        t: Throwable?,
        message: String?,
        vararg args: Any?,
    ) {
        // Positional convention: args[0] is the tag and args[1] is the LogCategory; a missing or
        // mistyped arg becomes null.
        val tag = args.getOrNull(0) as? String
        val logCategory = args.getOrNull(1) as? LogCategory
        val msg = UiHelpers.buildUserAgent(logCategory, message, tag)

        if (msg.isNullOrEmpty() && t == null) {
            return
        }

        val messageToLog = msg!!

        // This calls the println override above, which writes to the file, not Kotlin's console
        // println.
        println(priority, tag, messageToLog, t)
    }

    companion object {
        /** The file in the log directory that the entries go to and that shareLogFile exports. */
        const val LOG_FILE_NAME = "logfile.txt"
    }
}
