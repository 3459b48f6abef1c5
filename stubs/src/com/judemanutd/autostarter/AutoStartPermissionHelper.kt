// Stand-in for AutoStarter (com.github.judemanutd:autostarter is not served by Maven Central). The
// library opens the autostart settings of some phone makers' systems; this device has none, so it
// opens nothing and answers false, as the library does for other makers.
package com.judemanutd.autostarter

import android.content.Context

class AutoStartPermissionHelper private constructor() {

    fun getAutoStartPermission(context: Context, open: Boolean = true, newTask: Boolean = false): Boolean = false

    companion object {
        private val instance = AutoStartPermissionHelper()

        @JvmStatic
        fun getInstance(): AutoStartPermissionHelper = instance
    }
}
