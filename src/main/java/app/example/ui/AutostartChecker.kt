package app.example.ui

import android.content.Context
import app.autostart.AutostartState

/**
 * Reads MIUI's autostart permission of this app. MIUI keeps it in android.miui.AppOpsUtils; on any
 * other system that class is missing and the state is UNKNOWN. mode is the caller's check mode.
 */
class AutostartChecker(private val context: Context, private val mode: Int) {

    fun check(): AutostartState = try {
        val appOps = Class.forName("android.miui.AppOpsUtils")
        val getState = appOps.getMethod("getApplicationAutoStart", Context::class.java, String::class.java)
        // MIUI answers 0 for allowed and 1 for denied.
        when (getState.invoke(null, context, context.packageName) as Int) {
            0 -> AutostartState.ENABLED
            1 -> AutostartState.DISABLED
            else -> AutostartState.UNKNOWN
        }
    } catch (e: Exception) {
        AutostartState.UNKNOWN
    }
}
