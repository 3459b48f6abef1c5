/*
 * Opens the meter list, fails the ping, then taps the STR-1001 card. It checks that an info dialog
 * explains that only consumption can be shown offline. After "OK", the chart card must show only
 * the differences. The dialog is found by its fragment tag "M2GoFragmentInfo".
 */
package app.meter3

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.cards.CardContainerView
import app.login.AppLogin
import connection.ConnectionMonitor
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** A meter's history opened without connection says so and shows only the differences chart. */
@RunWith(AppTestRunner::class)
class MeterHistoryOfflineTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun offlineHistoryShowsOnlyDifferences()
    {
        val activity = MeterScreens.openList()
        ConnectionMonitor.getInstance().onPingResult("failed") // the connection drops: the ping fails
        val number = AppLogin.clickable(activity.window.decorView, "STR-1001")!!
        // The number's text may not be clickable itself, so the parents are walked up to the first
        // CardContainerView, and that is clicked; first throws if no ancestor is one.
        generateSequence(number) { it.parent as? View }.first { it is CardContainerView }.performClick()

        assertTrue(AppStart.texts(activity).toString(),
            AppLogin.await { "Ohne Internetverbindung kann nur der Verbrauch angezeigt werden." in AppStart.texts(activity) })
        // The dialog is taken by tag, not as the last dialog fragment.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("M2GoFragmentInfo") as DialogFragment).dialog!!.window!!.decorView
        AppLogin.clickable(dialog, "OK")!!.performClick()
        AppStart.idle()

        val history = activity.supportFragmentManager.fragments.filterIsInstance<MeterHistoryFragment>().last()
        val card = history.cardItemMap["m2go_meter_detail_chart_card"]!!
        // No menu choice is made here: offline, the card starts with the title and visibility the
        // "Verbrauch" choice gives online.
        assertEquals("Verbrauch zwischen den Ablesungen", card.findViewById<TextView>(R.id.card_title)!!.text.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.meter_history_chart_diff)!!.visibility)
        assertEquals(View.GONE, card.findViewById<View>(R.id.meter_history_chart_absolute)!!.visibility)
    }
}
