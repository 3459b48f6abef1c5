/*
 * Checks that the manifest registers the app's messaging service for the MESSAGING_EVENT action.
 * It creates that service through Robolectric and hands it a notification message built from a
 * Bundle. It then reads the posted notification from Robolectric's shadow NotificationManager and
 * compares its title and text.
 */
package at.lansarix.android.m2core.infrastructure.fcm

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/** A push message that reaches the app's messaging service shows as a notification. */
@RunWith(AppTestRunner::class)
class M2CoreFCMServiceTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun pushMessageShowsAsNotification()
    {
        val activity = AppStart.launch()
        // the service the manifest registers for Firebase's messaging events, as the device finds it
        val registered = activity.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.packageName), 0).single()
        // The single() above fails unless exactly one service in the app's package handles the
        // action.
        assertEquals(M2CoreFCMService::class.java.name, registered.serviceInfo.name)
        val service = Robolectric.setupService(M2CoreFCMService::class.java)

        // RemoteMessage reads its notification title and body from these gcm.n. keys of the
        // Bundle.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Störung behoben")
            putString("gcm.n.body", "Die Versorgung in Ihrem Gebiet läuft wieder.")
        }))
        AppStart.idle()

        // Looks up the notification posted under id 10000. Robolectric's getNotification returns
        // null for an id nothing was posted under, so the lines below would then throw.
        val notification = shadowOf(activity.getSystemService(NotificationManager::class.java)).getNotification(10000)
        assertEquals("Störung behoben", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Die Versorgung in Ihrem Gebiet läuft wieder.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }
}
