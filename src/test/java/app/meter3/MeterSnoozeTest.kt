/*
 * Drives the meter reminder's notification through Robolectric: WorkManager is started before the
 * activity launches, the reminder is posted directly, and the PendingIntent of its second action
 * is fired. The shadow NotificationManager and WorkManager's tag query are then read after the
 * main looper has been idled.
 */
package app.meter3

import android.app.NotificationManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.work.TimeWorkRequests
import app.worker.WorkStart
import at.lansarix.android.m2go.domain.features.meter.workers.MeterRemindWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/** The meter-reading reminder's "later" action takes the notification away and schedules the reminder again. */
@RunWith(AppTestRunner::class)
class MeterSnoozeTest
{
    // A fresh stub backend is made for each test instance, and the @After method stops it.
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun laterActionSchedulesTheReminderAgain()
    {
        WorkStart.start()
        val activity = AppStart.launch()
        // the reminder as its worker posts it
        TimeWorkRequests.showRemindNotification(activity)
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        // The action at index 1 is the one treated as "later". The !! makes the test fail right
        // here if the reminder was never posted.
        val later = notifications.getNotification(MeterRemindWorker.NOTIFICATION_INFO.id)!!.actions[1]

        later.actionIntent.send()
        // send() only queues the broadcast; idling the looper runs it before the assertions below.
        AppStart.idle()

        assertNull(notifications.getNotification(MeterRemindWorker.NOTIFICATION_INFO.id))
        val work = WorkManager.getInstance(activity).getWorkInfosByTag("meterRemindProgressWork").get()
        // Comparing with a one-element list requires exactly one job under the tag, so a missing
        // or duplicated schedule both fail.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
    }
}
