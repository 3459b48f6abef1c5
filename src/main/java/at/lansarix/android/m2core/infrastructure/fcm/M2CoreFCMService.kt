/*
 * Turns each incoming push message into a local notification, using the title, body and image URL
 * from the message's notification payload. Every notification uses the same fixed channel and id
 * from the shared config.
 */
package at.lansarix.android.m2core.infrastructure.fcm

import app.core.BaseApplication
import app.prefs.NotificationConfig
import app.prefs.NotificationHelper
import app.prefs.UiUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import de.daldetra.android.meinsws.master.R

class M2CoreFCMService : FirebaseMessagingService() {

    companion object {
        /**
         * Built once, when the companion is first used, with the channel name read from a string
         * resource at that time.
         */
        val notificationConfig = NotificationConfig(
            id = 10000,
            name = UiUtils.toDisplayString(R.string.m2core_push_notification_r004_general),
            channel = "optimizereminder.meinwlan.android.app",
            onChanged = {}
        )
    }

    /**
     * New tokens are not stored or sent anywhere.
     */
    override fun onNewToken(token: String) {
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val helper = BaseApplication.appHolder.getAppInstance().createDefaultTheme(applicationContext)
        helper.showNotification(
            notificationBuilder = NotificationHelper.buildNotification(
                notificationHelper = helper,
                title = remoteMessage.notification?.title,
                text = remoteMessage.notification?.body.orEmpty(),
                channel = notificationConfig.channel,
                imageUrl = remoteMessage.notification?.imageUrl?.toString()
            ),
            id = notificationConfig.id
        )
    }
}
