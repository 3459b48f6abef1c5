/*
 * Runs one dev-playground test action per click, picked by the mode given at construction: modes 0
 * and 1 build and post a notification themselves, mode 2 and every other value pass the fragment's
 * context to a static reminder helper. Each click fetches the context from the fragment at that
 * moment through requireContext, which throws if the fragment is not attached, so the listener
 * should only fire while the playground fragment is on screen.
 */
package app.dev.playground

import android.content.Context
import android.view.View
import at.lansarix.android.m2core.infrastructure.fcm.M2CoreFCMService
import at.lansarix.android.m2go.domain.features.meter.StoredCounterReadingsWorker
import app.core.BaseApplication
import de.daldetra.android.meinsws.master.R
import dev.playground.DevPlaygroundFragment
import app.factories.ReminderNotifications
import app.prefs.NotificationConfig
import app.prefs.NotificationHelper
import app.prefs.UiUtils
import app.reminder.DownPaymentReminder
import app.work.TimeWorkRequests

/**
 * Click listener of the dev playground, triggering the test action selected by [mode].
 */
class PlaygroundClickListener(
    private val fragment: DevPlaygroundFragment,
    private val mode: Int
) : View.OnClickListener {
    /**
     * Mode is a fixed private val, so one listener instance always triggers the same action on
     * every click.
     */
    override fun onClick(
        view: View
    ) {
        when (mode) {
            0 -> {
                // Shows a test notification on the FCM channel
                val ctx: Context = fragment.requireContext()
                // A new ReminderNotifications is created from the current context on each click
                // rather than kept in a field.
                val notifications: ReminderNotifications =
                    BaseApplication.appHolder.app.createDefaultTheme(ctx)
                // The FCM service's shared config supplies the body text (config.name), the
                // channel and the id the notification is posted under.
                val config: NotificationConfig =
                    M2CoreFCMService.notificationConfig
                notifications.showNotification(
                    NotificationHelper.buildNotification(
                        notifications,
                        "Test title",
                        config.name,
                        config.channel,
                        0,
                        null,
                        null,
                        null,
                        null
                    ),
                    config.id
                )
            }
            1 -> {
                // Shows the notification for stored counter readings
                val ctx: Context = fragment.requireContext()
                val notifications: ReminderNotifications =
                    BaseApplication.appHolder.app.createDefaultTheme(ctx)
                val config: NotificationConfig =
                    StoredCounterReadingsWorker.NOTIFICATION_INFO

                // Unlike mode 0, title and body come from string resources, and the last argument
                // carries an id string where mode 0 passes null; channel and posting id come from
                // the stored-readings worker's config.
                notifications.showNotification(
                    NotificationHelper.buildNotification(
                        notifications,
                        UiUtils.toDisplayString(
                            R.string.app_name
                        ),
                        UiUtils.toDisplayString(
                            R.string.m2go_meter_report_r010_1_notification_text
                        ),
                        config.channel,
                        0,
                        null,
                        null,
                        null,
                        "STORED_COUTER_PENDING_INTENT_ID"
                    ),
                    config.id
                )
            }
            2 -> {
                val ctx: Context = fragment.requireContext()

                TimeWorkRequests.showRemindNotification(
                    ctx
                )
            }
            else -> {
                val ctx: Context = fragment.requireContext()

                // Every mode other than 0, 1 and 2 lands here, so any larger or negative value
                // shows the down-payment reminder.
                DownPaymentReminder.showRemindNotification(
                    ctx
                )
            }
        }
    }
}
