/*
 * Defines the WorkManager job for due meter reading reminders. Its work is a Single created from a
 * CallbackDispatcher bound to this worker. Its companion holds the notification id and name, and
 * MeterRemindSnoozeBroadcastReceiver uses them to cancel the reminder.
 */
package at.lansarix.android.m2go.domain.features.meter.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.login.CallbackDispatcher
import app.prefs.NotificationConfig
import app.prefs.UiUtils
import de.daldetra.android.meinsws.master.R
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe

/**
 * A worker that reminds the user of due meter readings
 */
class MeterRemindWorker(val context: Context, params: WorkerParameters) : RxWorker(context, params) {
    override fun createWork(): Single<Result> {
        // The cast lets Single.create take the dispatcher as the source that emits this worker's
        // Result.
        @Suppress("UNCHECKED_CAST")
        return Single.create(CallbackDispatcher(this, 24) as SingleOnSubscribe<Result>)
    }

    /**
     * Constants
     */
    companion object {
        /**
         * The snooze receiver cancels by NOTIFICATION_INFO.id, which carries this value.
         */
        const val NOTIFICATION_ID = 10003

        @JvmField
        val NOTIFICATION_INFO = NotificationConfig(
            NOTIFICATION_ID,
            UiUtils.toDisplayString(R.string.m2go_meter_reading_r004_1_notification_name)
        )
    }
}
