/*
 * Opens the meter list, switches the reminder on and off again, and checks two things: the work
 * tagged "meterRemindProgressWork" ends cancelled, and the stored reminder preference is false.
 */
package app.meter3

import androidx.appcompat.widget.SwitchCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.login.AppLogin
import app.prefs.PreferenceStore
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** Switching the meter-reading reminder off again cancels the reminder work the card enqueued. */
@RunWith(AppTestRunner::class)
class MeterRemindOffTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun reminderSwitchedOffCancelsItsWork()
    {
        val activity = MeterScreens.openList()
        assertTrue(AppLogin.await { activity.findViewById<SwitchCompat>(R.id.remindSwitch)?.isShown == true })
        val switch = activity.findViewById<SwitchCompat>(R.id.remindSwitch)!!
        // The first click switches the reminder on and enqueues its work; idling lets that finish
        // before the second click.
        switch.performClick()
        AppStart.idle()

        switch.performClick()
        AppStart.idle()

        val work = WorkManager.getInstance(activity).getWorkInfosByTag("meterRemindProgressWork").get()
        // Exactly one work entry carries the tag, and it is in state CANCELLED.
        assertEquals(listOf(WorkInfo.State.CANCELLED), work.map { it.state })
        // The default passed is true, so a false result shows the off state was written.
        assertFalse(PreferenceStore.getBoolean2("M2GO_METER_REMINDER_ENABLED", true))
    }
}
