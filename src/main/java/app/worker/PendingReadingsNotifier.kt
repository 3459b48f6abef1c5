/*
 * Turns stored counter readings, grouped into pairs, into a WorkManager result and posts a
 * notification when any group still holds readings. Both paths return success, so the work never
 * retries or fails from here.
 */
package app.worker

import androidx.work.ListenableWorker
import at.lansarix.android.m2go.domain.features.meter.StoredCounterReadingsWorker
import app.core.BaseApplication
import app.prefs.UiUtils
import app.prefs.NotificationHelper
import de.daldetra.android.meinsws.master.R

class PendingReadingsNotifier constructor(
    val worker: StoredCounterReadingsWorker
) : Function1<List<Pair<Any?, List<Any?>?>>, ListenableWorker.Result> {
    override fun invoke(grouped: List<Pair<Any?, List<Any?>?>>): ListenableWorker.Result {
        // A group counts as empty when its list is null or has no items. For example, [(a, null),
        // (b, [])] returns without notifying, while [(a, [r])] notifies.
        val hasPendingItems = grouped.any { (_, readings) ->
            !readings.isNullOrEmpty()
        }
        if (!hasPendingItems) {
            return ListenableWorker.Result.success()
        }

        // The object from createDefaultTheme serves both as the intent argument to the builder and
        // as the receiver that posts the notification.
        val intent = BaseApplication.appHolder.getAppInstance().createDefaultTheme(worker.context)
        val title = UiUtils.toDisplayString(R.string.app_name)
        val content = UiUtils.toDisplayString(R.string.m2go_meter_report_r010_1_notification_text)
        val info = StoredCounterReadingsWorker.NOTIFICATION_INFO
        val notification = NotificationHelper.buildNotification(
            intent,
            title,
            content,
            info.channel,
            feature = "STORED_COUTER_PENDING_INTENT_ID",
        )
        // Every run posts under the same fixed id taken from NOTIFICATION_INFO.
        intent.showNotification(notification, info.id)
        return ListenableWorker.Result.success()
    }
}
