/*
 * Starts WorkManager, opens the down-payment overview through the home tile, waits for the
 * reminder switch and clicks it once, then checks that WorkManager holds exactly one work item
 * tagged DOWN_PAYMENT_REMIND, still enqueued.
 */
package app.downpayment2

import androidx.appcompat.widget.SwitchCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.login.AppLogin
import app.worker.WorkStart
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The down-payment overview's reminder card; switched on, it enqueues the reminder work. */
@RunWith(AppTestRunner::class)
class DownPaymentRemindTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun reminderSwitchSchedulesTheReminder()
    {
        WorkStart.start()
        val activity = AppLogin.openTile("Abschlag")
        assertTrue(AppLogin.await { activity.findViewById<SwitchCompat>(R.id.remindSwitch)?.isShown == true })
        val switch = activity.findViewById<SwitchCompat>(R.id.remindSwitch)!!
        // Precondition: the switch starts enabled and off, so the single click below switches the
        // reminder on rather than off.
        assertTrue(switch.isEnabled && !switch.isChecked)

        switch.performClick()
        AppStart.idle()

        // getWorkInfosByTag returns a future, and get() blocks until the list of matching work is
        // available.
        val work = WorkManager.getInstance(activity).getWorkInfosByTag("DOWN_PAYMENT_REMIND").get()
        // Comparing the whole list of states also fails on a second tagged item or on one that
        // already ran.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
    }
}
