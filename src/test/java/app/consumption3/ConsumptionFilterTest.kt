/*
 * Opens the heat entry's charts, flips the heat_volume switch in the filter screen and goes back.
 * It then checks the detail's chips and the number of y-axis series in the absolute chart. Closing
 * the chip must restore both. The detail fragment is taken before the filter screen opens and
 * reused afterwards, so that same fragment must come back resumed.
 */
package app.consumption3

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.chart.MeterChartView
import app.login.AppLogin
import at.lansarix.android.m2core.uicomponents.switch_.M2UISwitchView
import com.google.android.material.chip.Chip
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/**
 * The charts of "Wärme" (meter FW-1001 counts heat and volume) offer the filter; choosing the
 * channel "heat_volume" there leaves the charts with that channel alone, shown as a chip; the
 * chip's close removes that filter again.
 */
@RunWith(AppTestRunner::class)
class ConsumptionFilterTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun chosenChannelFiltersTheCharts()
    {
        val activity = AppLogin.openTile("Verbrauch")
        AppLogin.awaitShown(activity) { AppLogin.clickable(activity.window.decorView, "Wärme") != null }
        AppLogin.clickable(activity.window.decorView, "Wärme")!!.performClick()
        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is ConsumptionDetailFragment && it.isResumed } })
        val detail = activity.supportFragmentManager.fragments.filterIsInstance<ConsumptionDetailFragment>().last()

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_filter))
        // Waits until the filter screen lists both channel names.
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppStart.texts(activity).containsAll(listOf("heat", "heat_volume")) })
        // Walks up from the first view holding "heat_volume" to its M2UISwitchView and takes that
        // row's switch_button, so no other row's switch is clicked. first throws if no ancestor is
        // such a view.
        val switch = generateSequence(activity.window.decorView.findViewWithText("heat_volume")) { it.parent as? View }
            .first { it is M2UISwitchView }.findViewById<SwitchCompat>(R.id.switch_button)!!
        switch.performClick()
        AppStart.idle()
        activity.onBackPressedDispatcher.onBackPressed()

        assertTrue(AppLogin.await { detail.isResumed })
        val chips = detail.activeFilterChips!!
        // Waits until the chip group is shown and holds exactly one chip, the chosen channel.
        assertTrue(AppLogin.await { chips.isShown && chips.childCount == 1 })
        val chip = chips.getChildAt(0) as Chip
        assertEquals("heat_volume", chip.text.toString())
        val chart = detail.requireView().findViewById<MeterChartView>(R.id.line_chart_absolute)!!
        // One y-axis series means one channel drawn; after the close there must be 2.
        assertEquals(1, chart.yAxisValues.size)

        // the chip's close removes the filter: no chip, and the chart shows both channels again
        assertTrue(chip.isCloseIconVisible && chip.performCloseIconClick())
        // Both counts are awaited together, since the chips and the chart may update at different
        // times.
        assertTrue(AppLogin.await { chips.childCount == 0 && chart.yAxisValues.size == 2 })
    }

    // FIND_VIEWS_WITH_TEXT matches rendered text as a case-insensitive substring, so a longer text
    // containing "heat_volume" also matches. Returns the first match or null.
    private fun View.findViewWithText(text: String): View? =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()
}
