/*
 * Schedules and presents the down-payment reminder. createRemindWorkRequest builds a WorkManager
 * one-time request that runs DownPaymentRemindWorker after the given delay, tagged
 * DOWN_PAYMENT_REMIND so the pending work can be found or cancelled by tag. showRemindNotification
 * first clears the stored reminder state. It then builds two PendingIntents, one opening the
 * feature and one broadcasting a snooze, and posts a single notification carrying both as actions.
 * ListenerDelegate.subscribe calls it when the worker runs.
 */
package app.reminder

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.domain.features.downpayment.workers.DownPaymentRemindSnoozeBroadcastReceiver
import at.lansarix.android.m2go.domain.features.downpayment.workers.DownPaymentRemindWorker
import de.daldetra.android.meinsws.master.R
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.x_2
import reminder.ReminderPreferences
import app.prefs.PreferenceStore
import app.prefs.UiUtils
import app.prefs.NotificationHelper
import app.core.BaseApplication

@Suppress("unused")
public object DownPaymentReminder {
  /**
   * Returns the remind work request
   */
  public fun createRemindWorkRequest(
                                      value: Long,
                                      delayUnit: TimeUnit
                                    ): OneTimeWorkRequest =
    OneTimeWorkRequest.Builder(DownPaymentRemindWorker::class.java)
      .setInitialDelay(
        value,
        delayUnit
      )
      .addTag("DOWN_PAYMENT_REMIND")
      .build()

  /**
   * Disables the stored reminder and shows the reminder notification with start and snooze actions.
   */
  public fun showRemindNotification(context: Context) {
    // BaseApplication.appHolder is the receiver here, so the this.getAppInstance() calls below
    // resolve against it rather than against DownPaymentReminder.
    with(BaseApplication.appHolder) {
      (x_2.p() as ApplicationImpl).getPreferenceStore()
      // The enabled flag, the stored time and the date key are all cleared before anything is
      // built. A failure later in this method therefore still leaves the reminder switched off.
      PreferenceStore.putBoolean2(
        "M2GO_DOWN_PAYMENT_REMINDER_ENABLED",
        false
      )
      (x_2.p() as ApplicationImpl).getPreferenceStore()
      ReminderPreferences.setDownPaymentReminderTime(null)
      (x_2.p() as ApplicationImpl).getPreferenceStore()
      PreferenceStore.getEditor()
             .remove("M2GO_DOWN_PAYMENT_REMINDER_DATE")
             .apply()

      // The !! makes a null result throw NullPointerException here, before any intent is created.
      val notifManager =
        this.getAppInstance()
            .createDefaultTheme(context)!!

      // This intent is used twice: wrapped as the start-now action, and passed directly to
      // buildNotification below.
      val featureIntent: Intent =
        notifManager.createOpenFeatureIntent("DOWN_PAYMENT_REMIND")

      // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take this
      // intent's extras. Each action gets its request code from its own named identifier lookup.
      val featurePendingIntent: PendingIntent = PendingIntent.getActivity(
        context,
        this.getAppInstance()
            .getIdentifier("DOWN_PAYMENT_PENDING_INTENT_ID"),
        featureIntent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
      )

      val snoozeRetrySubmitIntent =
        Intent(
          context,
          DownPaymentRemindSnoozeBroadcastReceiver::class.java
        )

      // The snooze action is a broadcast to DownPaymentRemindSnoozeBroadcastReceiver with no
      // extras, so only FLAG_IMMUTABLE is passed.
      val snoozeRetrySubmitPendingIntent: PendingIntent =
        PendingIntent.getBroadcast(
          context,
          this.getAppInstance()
              .getIdentifier("DOWN_PAYMENT_SNOOZE_RETRY_PENDING_INTENT_ID"),
          snoozeRetrySubmitIntent,
          PendingIntent.FLAG_IMMUTABLE
        )

      // A separate object from createDefaultTheme both builds and posts the notification.
      val reminderNotifManager =
        this.getAppInstance()
            .createDefaultTheme(context)

      val title =
        UiUtils.toDisplayString(R.string.app_name)
      val message =
        UiUtils.toDisplayString(
          R.string.m2go_down_payments_r004_1_notification_text
        )
      // Channel and id come from the worker's REMIND_NOTIFICATION, so this notification shares
      // both with that definition.
      val remindNotification =
        DownPaymentRemindWorker.REMIND_NOTIFICATION
      val channel =
        remindNotification.channel
      // Each pair couples a button label with the PendingIntent it fires, and start-now is listed
      // before later.
      val actions =
        arrayOf(
          Pair(
            UiUtils.toDisplayString(
              R.string.m2go_down_payments_r004_1_notification_button_start_now
            ),
            featurePendingIntent
          ),
          Pair(
            UiUtils.toDisplayString(
              R.string.m2go_down_payments_r004_1_notification_button_later
            ),
            snoozeRetrySubmitPendingIntent
          )
        )

      // The action array is spread into a list for buildNotification, and the result is posted
      // under remindNotification.id.
      reminderNotifManager.showNotification(
        NotificationHelper.buildNotification(
          reminderNotifManager,
          title,
          message,
          channel,
          1,
          listOf(*actions),
          featureIntent,
          null,
          null
        ),
        remindNotification.id
      )
    }
  }
}
