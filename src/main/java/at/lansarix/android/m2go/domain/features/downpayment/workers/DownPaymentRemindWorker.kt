/*
 * Background worker for down payment reminders whose result comes from ListenerDelegate. Its
 * notification config is shared with the snooze receiver.
 */
package at.lansarix.android.m2go.domain.features.downpayment.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.prefs.NotificationConfig
import app.prefs.UiUtils
import de.daldetra.android.meinsws.master.R
import io.reactivex.Single
import app.reminder.ListenerDelegate

class DownPaymentRemindWorker (
    val appContext : Context,
    workerParams: WorkerParameters,
) : RxWorker (appContext, workerParams) {

    override fun createWork(): Single<Result> {
        // The emitted value is cast to Result, so anything else fails the Single with a
        // ClassCastException.
        return Single.create(ListenerDelegate(this)).map { it as Result }
    }

    companion object {
        val REMIND_NOTIFICATION = NotificationConfig(
            10004,
            UiUtils.toDisplayString(R.string.m2go_down_payments_r004_1_notification_name)
        )
    }

}
