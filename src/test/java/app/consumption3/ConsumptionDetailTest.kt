/*
 * Opens the electricity entry's charts from the consumption list. It checks the year slider's
 * bounds and that the absolute line chart is shown by default. It then picks two options from the
 * chart menu's popup and checks which chart is visible.
 */
package app.consumption3

import android.view.View
import app.login.AppLogin
import com.google.android.material.slider.RangeSlider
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

/** A consumption entry of the list opens its charts, with the year range and the chart options. */
@RunWith(AppTestRunner::class)
class ConsumptionDetailTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun entryOpensChartsWithYearRangeAndOptions()
    {
        val activity = AppLogin.openTile("Verbrauch")
        AppLogin.awaitShown(activity) { AppLogin.clickable(activity.window.decorView, "Strom") != null }
        AppLogin.clickable(activity.window.decorView, "Strom")!!.performClick()
        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is ConsumptionDetailFragment && it.isResumed } })
        // last() takes the most recently added detail fragment, the one just resumed.
        val detail = activity.supportFragmentManager.fragments.filterIsInstance<ConsumptionDetailFragment>().last()
        val view = detail.requireView()
        assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).containsAll(listOf("Strom", "kWh")))
        // the stub's readings span 2025 and 2026: the year range slider offers both
        val slider = view.findViewById<RangeSlider>(R.id.year_filter)!!
        // The slider's bounds follow the readings' years, compared as floats: valueFrom 2025 and
        // valueTo 2026.
        assertEquals(listOf(2025f, 2026f), listOf(slider.valueFrom, slider.valueTo))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.line_chart_absolute)!!.visibility)

        // the chart menu switches to the bar chart of the differences
        view.findViewById<View>(R.id.chart_menu)!!.performClick()
        // The popup's items are not clicked as views. The shadow's listener is called with the
        // items found by id, bar first and then difference, in the order a user would pick them.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val menu = shadowOf(popup)
        menu.onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.chart_option_bar))
        menu.onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.chart_option_difference))
        // Idling lets the chart switch take effect before visibility is read.
        AppStart.idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.bar_chart_diff)!!.visibility)
        // After both choices the difference bar chart is VISIBLE and the absolute line chart is
        // GONE, not merely invisible.
        assertEquals(View.GONE, view.findViewById<View>(R.id.line_chart_absolute)!!.visibility)
    }

}
