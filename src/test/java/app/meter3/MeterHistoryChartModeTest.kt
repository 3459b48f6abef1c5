package app.meter3

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.login.AppLogin
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import start.AppStart
import start.AppTestRunner

/**
 * MH2: on the history of meter STR-1001 the chart card's menu opens the chart choice; "Verbrauch"
 * switches the card from the readings to the differences between them.
 */
@RunWith(AppTestRunner::class)
class MeterHistoryChartModeTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun chartMenuSwitchesToDifferences()
    {
        val activity = MeterScreens.openHistory()
        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is MeterHistoryFragment && it.isResumed } })
        val history = activity.supportFragmentManager.fragments.filterIsInstance<MeterHistoryFragment>().last()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Dezember 2026" in AppStart.texts(activity) })
        val card = history.cardItemMap["m2go_meter_detail_chart_card"]!!

        card.findViewById<View>(R.id.card_menu)!!.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        AppStart.idle()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Was soll das Diagramm zeigen?" in AppStart.texts(activity) })
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog!!.window!!.decorView
        AppLogin.clickable(dialog, "Verbrauch")!!.performClick()
        AppStart.idle()

        assertEquals("Verbrauch zwischen den Ablesungen", card.findViewById<TextView>(R.id.card_title)!!.text.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.meter_history_chart_diff)!!.visibility)
        assertEquals(View.GONE, card.findViewById<View>(R.id.meter_history_chart_absolute)!!.visibility)
    }
}
