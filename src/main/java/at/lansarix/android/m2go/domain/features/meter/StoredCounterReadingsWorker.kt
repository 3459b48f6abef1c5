/*
 * Runs as a WorkManager background job that loads the locally stored counter readings and hands
 * the loaded result to a PendingReadingsNotifier, whose return value becomes the job's Result. The
 * companion holds the id and display name of this worker's notification.
 */
package at.lansarix.android.m2go.domain.features.meter

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import at.lansarix.android.app.ApplicationImpl
import app.prefs.NotificationConfig
import app.prefs.UiUtils
import de.daldetra.android.meinsws.master.R
import io.reactivex.Single
import kotlin.jvm.internal.x_2
import app.worker.PendingReadingsNotifier
import app.meter4.CounterReadingRepository

/**
 * A worker that processes the locally stored counter readings
 */
class StoredCounterReadingsWorker(val context: Context, params: WorkerParameters) : RxWorker(context, params) {
    /**
     * RxWorker subscribes to this Single when the work starts, and the work ends with the Result
     * that the Single emits.
     */
    override fun createWork(): Single<Result> {
        val notifier = PendingReadingsNotifier(this)

        // The reading source must be a CounterReadingRepository, because any other type makes this
        // cast throw before loading starts.
        return ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository)
            .loadStoredReadings(true)
            .map {
                return@map notifier.invoke(it)
            }
    }

    /**
     * Constants
     */
    companion object {
        /**
         * 10001 differs from MeterRemindWorker's 10003, so posting or cancelling one of the two
         * notifications leaves the other alone.
         */
        const val NOTIFICATION_ID = 10001

        @JvmField
        val NOTIFICATION_INFO = NotificationConfig(
            NOTIFICATION_ID,
            UiUtils.toDisplayString(R.string.m2go_settings_r009_notification_name)
        )
    }
}
