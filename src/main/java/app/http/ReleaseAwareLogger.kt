/*
 * Sends log lines to OkHttp's Platform logger at INFO level, and drops them in release builds.
 */
package app.http

import okhttp3.internal.platform.Platform
import app.core.BaseApplication

class ReleaseAwareLogger {
    fun log(message: String) {
        if (!BaseApplication.appHolder.appInstance.isBuildType("release")) {
            Platform.get().log(message, Platform.INFO, null)
        }
    }
}
