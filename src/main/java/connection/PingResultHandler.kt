package connection

import app.analytics.LogCategory
import app.analytics.Logger2

/**
 * passes the result of a server ping to the [ConnectionMonitor]
 *
 */
internal object PingResultHandler : (String?, Throwable?) -> Unit {

    /**
     * passes the given ping result to the monitor; when an error occurred,
     * the ping counts as failed
     *
     * @param result the [String] result of the ping command
     * @param t not `null`, when an error occurs
     */
     override fun invoke(result : String?, t : Throwable?) {

        // With no error, the result is non-null. Any error, such as a malformed URL or a failed
        // request, is reported as "failed" so waiting listeners are still released.
        if (t == null) {
            ConnectionMonitor.monitor.onPingResult(result!!)
        } else {
            Logger2.debug(ServerPinger.LOG_TAG,
                    LogCategory.M2LogCategoryAnalytics, "ping failed: ${t.message}")

            ConnectionMonitor.monitor.onPingResult("failed")
        }
    }
}
