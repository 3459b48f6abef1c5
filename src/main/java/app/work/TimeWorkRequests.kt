package app.work

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import app.core.BaseApplication
import app.prefs.NotificationHelper
import app.prefs.PreferenceStore
import app.prefs.UiUtils
import at.lansarix.android.m2go.domain.features.meter.workers.MeterRemindSnoozeBroadcastReceiver
import at.lansarix.android.m2go.domain.features.meter.workers.MeterRemindWorker
import de.daldetra.android.meinsws.master.R
import java.util.concurrent.TimeUnit

/**
 * The meter-reading reminder: its delayed work request and the notification the worker shows.
 */
object TimeWorkRequests {
    /**
     * Returns the one-time request that runs MeterRemindWorker after the delay, tagged with the
     * reminder card's trackingName, under which the card cancels it.
     */
    fun create(delay: Long, unit: TimeUnit): OneTimeWorkRequest =
        OneTimeWorkRequest.Builder(MeterRemindWorker::class.java)
            .setInitialDelay(delay, unit)
            .addTag("meterRemindProgressWork")
            .build()

    /**
     * Disables the stored reminder and shows the reminder notification (id 10003) with a start
     * action that opens the meter list and a later action that snoozes it.
     */
    fun showRemindNotification(context: Context) {
        PreferenceStore.putBoolean("M2GO_METER_REMINDER_ENABLED", false)
        PreferenceStore.edit().remove("M2GO_METER_REMINDER_DATE").apply()

        val app = BaseApplication.appHolder.getAppInstance()
        val notifier = app.createDefaultTheme(context)
        val featureIntent: Intent = notifier.createOpenFeatureIntent("METER_REMIND")
        val featurePendingIntent = PendingIntent.getActivity(
            context,
            app.getIdentifier(" METER_REMIND_PENDING_INTENT_ID"),
            featureIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val snoozePendingIntent = PendingIntent.getBroadcast(
            context,
            app.getIdentifier(" METER_REMIND_SNOOZE_RETRY_PENDING_INTENT_ID"),
            Intent(context, MeterRemindSnoozeBroadcastReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        val config = MeterRemindWorker.NOTIFICATION_INFO
        val actions = listOf(
            Pair(UiUtils.toDisplayString(R.string.m2go_meter_reading_r004_1_notification_button_start_now), featurePendingIntent),
            Pair(UiUtils.toDisplayString(R.string.m2go_meter_reading_r004_1_notification_button_later), snoozePendingIntent)
        )
        notifier.showNotification(
            NotificationHelper.buildNotification(
                notifier,
                UiUtils.toDisplayString(R.string.app_name),
                UiUtils.toDisplayString(R.string.m2go_meter_reading_r004_1_notification_text),
                config.channel,
                1,
                actions,
                featureIntent,
                null,
                null
            ),
            config.id
        )
    }
}
