/*
 * Gives the notification helper its context, its four notification configurations and an Android
 * notification channel. Construction registers that channel with the system NotificationManager
 * before creating the compat manager. createOpenFeatureIntent builds an intent that reopens the
 * main activity, optionally naming a feature.
 */
package app.factories

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationManagerCompat

import at.lansarix.android.app.MainActivityImpl
import at.lansarix.android.m2core.infrastructure.fcm.M2CoreFCMService
import at.lansarix.android.m2go.domain.features.downpayment.workers.DownPaymentRemindWorker
import at.lansarix.android.m2go.domain.features.meter.StoredCounterReadingsWorker
import at.lansarix.android.m2go.domain.features.meter.workers.MeterRemindWorker

import de.daldetra.android.meinsws.master.R

import app.prefs.NotificationConfig
import app.prefs.NotificationHelper
import app.prefs.UiUtils

class ReminderNotifications(val context2: Context): NotificationHelper()
{
    fun createOpenFeatureIntent(feature:String?) : Intent
    {
        val intent = Intent(context2, MainActivityImpl::class.java)
        // NEW_TASK lets the intent start from a non-activity context, and CLEAR_TASK drops any
        // existing task, so the activity starts fresh.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        if (feature != null)
        {
            intent.putExtra("featureOpen", feature)
        }
        return intent
    }

    /**
     * This is a getter, so every read builds a new list holding the same four configs in this
     * order.
     */
    override val notificationConfigs: List<NotificationConfig>
        get() = listOf(
            M2CoreFCMService.notificationConfig,
            StoredCounterReadingsWorker.NOTIFICATION_INFO,
            MeterRemindWorker.NOTIFICATION_INFO,
            DownPaymentRemindWorker.REMIND_NOTIFICATION
        )

    init
    {
        // The inherited context must be set first, because the lines below read it.
        context = context2
        val systemManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val name: CharSequence = UiUtils.toDisplayString(R.string.default_notifications_channel_name)
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        val attachmentId = "optimizereminder.meinwlan.android.app"

        // Android keeps a user's changes to an existing channel with the same ID, so constructing
        // this class again does not reset them.
        val mChannel = NotificationChannel(attachmentId, name, importance)
        mChannel.description = "Erinnert sie daran ihren WLAN Kanal zu optimieren, falls die letzte Optimierung l\u00e4nger als 30 Tage her ist."
        mChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
        mChannel.enableVibration(true)
        // The first value is the delay before vibrating; after it, the values alternate between on
        // and off durations in milliseconds.
        mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

        systemManager.createNotificationChannel(mChannel)

        notificationManager = NotificationManagerCompat.from(context)
    }
}
