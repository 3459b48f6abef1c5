/*
 * Snoozes the down payment reminder: it removes the shown reminder notification and queues a new
 * remind work request for 24 units later.
 */
package at.lansarix.android.m2go.domain.features.downpayment.workers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.WorkManager
import at.lansarix.android.app.ApplicationImpl
import app.prefs.PreferenceStore
import app.core.BaseApplication
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.x_2
import logging.Logger2
import app.reminder.DownPaymentReminder

class DownPaymentRemindSnoozeBroadcastReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val idToExtend = DownPaymentRemindWorker.REMIND_NOTIFICATION

        // Uses the id from DownPaymentRemindWorker.REMIND_NOTIFICATION, so both classes must keep
        // sharing that config.
        BaseApplication.appHolder.getNotificationManager(context).cancel(idToExtend.id)

        // A stored preference switches the unit from hours to seconds, so the snooze lasts 24
        // hours normally or 24 seconds with the flag on.
        val unit = (x_2.p() as ApplicationImpl).getPreferenceManager().run {
            if (PreferenceStore.getBoolean2("M2GO_REMIND_NOTIFICATIONS_IN_SECONDS", false)) TimeUnit.SECONDS else TimeUnit.HOURS
        }

        Logger2.log(null, "Snoozing downPaymentRemindProgressWork notification for 24 $unit", "DownPaymentRemindSnoozeBroadcastReceiver", null)
        val work = DownPaymentReminder
                .createRemindWorkRequest(24L, unit)

        // The new request is enqueued on its own, without replacing any work already queued.
        val workManager = WorkManager.getInstance(context)
        workManager.enqueue(work)
    }
}
