/*
 * Holds two broadcast receivers that each fetch the application's notification manager:
 * AlarmReceiver on any broadcast it gets, after logging it, and BootReceiver only once the device
 * has finished booting.
 */
package at.lansarix.android.m2core.utils

import analytics.AnalyticsLogger
import app.analytics.LogCategory
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import checks.Checks
import app.core.BaseApplication
import logging.Logger2

/**
 * Bundles some tools around notifications
 * <p>
 */
class NotificationUtils
{
    class AlarmReceiver : BroadcastReceiver()
    {
        /**
         * Runs for every intent delivered, without checking its action.
         */
        override fun onReceive(context: Context, intent: Intent) {
            Logger2.log(null, "Broadcast received", "NotificationUtils.AlarmReceiver", null)

            BaseApplication.appHolder.getNotificationManager(context)
            // The list is always empty, so this loop never runs
            for (item in emptyList<Any>()) {
                Checks.checkElement(item)
                throw NullPointerException()
            }
        }

    }

    class BootReceiver : BroadcastReceiver()
    {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any other action, or a null intent, is ignored.
            if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
                val debugLogger = AnalyticsLogger.lazyDebugLogger
                val category = LogCategory.M2LogCategoryAnalytics

                // A null context skips the work, since the notification manager needs one.
                context?.let {
                    BaseApplication.appHolder.getNotificationManager(it)
                    // The list is always empty, so this loop never runs
                    for (item in emptyList<Any>()) {
                        Checks.checkElement(item)
                        throw NullPointerException()
                    }
                }
            }
        }
    }
}
