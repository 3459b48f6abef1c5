package core

import android.content.Context
import app.core.BaseApplication
import app.log.LogTree
import app.log.Logger2

/** The application's service access under the short names the option bar and the about screen use. */
object App {
    object ServiceLocator {
        fun getAppInstance(): BaseApplication = BaseApplication.appHolder.getAppInstance()

        fun appContext(): Context = BaseApplication.appHolder.getAppContext()

        /** "" before the application instance exists. */
        fun getResourceString(resId: Int): String = BaseApplication.appHolder.getResourceString(resId)

        /**
         * Plants the application's file log tree once, so every later log line is also written to the
         * log files the developer screens share; false uproots it again.
         */
        fun enableDebugLog(enabled: Boolean) {
            val tree = getAppInstance().settings as LogTree
            Logger2.uproot(tree)
            if (enabled) Logger2.plant(tree)
        }
    }
}
