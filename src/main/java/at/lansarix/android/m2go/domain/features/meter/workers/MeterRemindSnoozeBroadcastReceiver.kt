/*
 * Handles the snooze action of the meter reading reminder. It removes the shown reminder
 * notification, then enqueues a work request built from 24 and a time unit. A preference switches
 * that unit from hours to seconds, and the log line reports the same choice.
 */
package at.lansarix.android.m2go.domain.features.meter.workers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.WorkManager
import at.lansarix.android.app.ApplicationImpl
import app.core.BaseApplication
import kotlin.jvm.internal.x_2
import app.log.Logger2
import app.work.TimeWorkRequests
import java.util.concurrent.TimeUnit

class MeterRemindSnoozeBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Cancels by MeterRemindWorker's notification id, so the snoozed reminder disappears at
        // once.
        BaseApplication.appHolder.getAppInstance().createDefaultTheme(context).cancelNotification(MeterRemindWorker.NOTIFICATION_INFO.id)

        // When the preference is true the request gets 24 seconds, otherwise 24 hours; a missing
        // preference counts as false.
        val unit = if ((x_2.p() as ApplicationImpl).getPreferenceManager().getBoolean("M2GO_REMIND_NOTIFICATIONS_IN_SECONDS", false)) {
            TimeUnit.SECONDS
        } else {
            TimeUnit.HOURS
        }
        Logger2.log("Snoozing meterRemindProgressWork notification for 24 ${if((x_2.p() as ApplicationImpl).getPreferenceManager().getBoolean("M2GO_REMIND_NOTIFICATIONS_IN_SECONDS", false)) { "s" } else { "h" }}", "MeterRemindSnoozeBroadcastReceiver")
        // Each snooze enqueues a new, separate request, and nothing in this method cancels one
        // that was enqueued earlier.
        WorkManager.getInstance(context).enqueue(TimeWorkRequests.create(24L, unit))
    }
}
