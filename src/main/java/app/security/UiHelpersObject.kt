package app.security

import app.analytics.LogCategory
import app.log.Logger2

/**
 * The form in which callers use the helpers of UiHelpers.kt (UiHelpers.x(...)), and the log
 * line format shared by the log trees.
 */
object UiHelpers {

    /**
     * Builds "<category> | <tag> | <message>": a null category, a null or blank tag and a null
     * message are left out together with their separators.
     */
    @JvmStatic
    fun buildUserAgent(category: LogCategory?, message: String?, tag: String?): String =
        listOfNotNull(category?.toString(), tag?.takeIf { it.isNotBlank() }, message).joinToString(" | ")

    // The same calls as logWarning, log and logDebug in UiHelpers.kt
    @JvmStatic
    fun logAtLevel(priority: Int, tag: String, message: String) = Logger2.instance.log(priority, message, tag, null)

    @JvmStatic
    fun logDebug(tag: String, message: String) = Logger2.instance.debug(null, message, tag, null)

    @JvmStatic
    fun logWarning(tag: String, message: String) = Logger2.instance.warn(null, message, tag, null)
}
