package app.meter3

import android.app.NotificationManager
import android.os.Looper
import androidx.appcompat.widget.SwitchCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.login.AppLogin
import at.lansarix.android.m2go.domain.features.meter.workers.MeterRemindWorker
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppStart
import start.AppTestRunner
import java.time.Duration

/**
 * The meter list's reminder card. Switched on, it stores the reminder and enqueues the reminder
 * work for its preset date (six months ahead); when that comes, the notification "Denken Sie daran,
 * Ihren Zählerstand abzulesen." is shown.
 */
@RunWith(AppTestRunner::class)
// WorkManager reads the wall clock through System.currentTimeMillis; instrumented, it follows the idled looper's clock.
@Config(instrumentedPackages = ["androidx.work"])
class MeterRemindTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun reminderSwitchSchedulesTheNotification()
    {
        val activity = MeterScreens.openList()
        assertTrue(AppLogin.await { activity.findViewById<SwitchCompat>(R.id.remindSwitch)?.isShown == true })
        val switch = activity.findViewById<SwitchCompat>(R.id.remindSwitch)!!
        assertTrue(switch.isEnabled && !switch.isChecked)

        switch.performClick()
        AppStart.idle()

        val work = WorkManager.getInstance(activity).getWorkInfosByTag("meterRemindProgressWork").get()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        // The reminder is due at the preset date, six months ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(190))
        AppLogin.await { notifications.getNotification(MeterRemindWorker.NOTIFICATION_ID) != null }
        val notification = notifications.getNotification(MeterRemindWorker.NOTIFICATION_ID)
        assertEquals("Denken Sie daran, Ihren Zählerstand abzulesen.", shadowOf(notification)?.contentText)
    }
}
