/*
 * Posts the down-payment reminder directly instead of through its worker, fires the notification's
 * second action and checks two effects: notification 10004 is removed, and exactly one work item
 * tagged DOWN_PAYMENT_REMIND is enqueued again.
 */
package app.downpayment2

import android.app.NotificationManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.reminder.DownPaymentReminder
import app.worker.WorkStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/** The down-payment reminder's "later" action takes the notification away and schedules the reminder again. */
@RunWith(AppTestRunner::class)
class DownPaymentSnoozeTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun laterActionSchedulesTheReminderAgain()
    {
        WorkStart.start()
        val activity = AppStart.launch()
        // the reminder as its worker posts it
        DownPaymentReminder.showRemindNotification(activity)
        // Robolectric's shadow keeps the posted notifications, so they can be looked up by id.
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        // Index 1 is the second action, which this test treats as "later".
        val later = notifications.getNotification(10004)!!.actions[1]

        // send() fires the action's PendingIntent as a tap on the button would.
        later.actionIntent.send()
        AppStart.idle()

        assertNull(notifications.getNotification(10004))
        val work = WorkManager.getInstance(activity).getWorkInfosByTag("DOWN_PAYMENT_REMIND").get()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
    }
}
