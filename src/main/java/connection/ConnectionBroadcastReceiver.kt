/*
 * Turns connectivity-change broadcasts into a fresh connection check on the shared
 * ConnectionMonitor plus an ONLINESTATE_CHANGED event; other actions are only logged.
 */
package connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import app.analytics.LogCategory
import app.analytics.Logger2

/**
 * to notify the [ConnectionMonitor] about the current state of the connectivity settings
 */
class ConnectionBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or action is dropped without logging.
        intent ?: return
        val action = intent.action ?: return
        when (action) {
            ConnectivityManager.CONNECTIVITY_ACTION -> {
                // The ping runs asynchronously, so the next event still reports the old state; a
                // changed state dispatches again later.
                ConnectionMonitor.monitor.checkConnection()
                ConnectionMonitor.monitor.dispatch(ConnectionEvent.ONLINESTATE_CHANGED); }
            else -> Logger2
                .logMessage(ConnectionMonitor.LOG_TAG, LogCategory.M2LogCategoryNetwork,
                    "ConnectionBroadcastReceiver received unhandled intent action: " + action, null)
        }
    }
}
