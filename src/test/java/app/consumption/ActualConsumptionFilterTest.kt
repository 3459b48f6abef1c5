/*
 * Repeats ActualConsumptionPath's steps by hand for the "Wärme" entry, because its meter takes two
 * inputs. It then opens the consumption detail, turns one medium off in the filter screen and
 * reads the chips left on the detail. Each tap waits for its text, pauses and idles, so the steps
 * run in screen order.
 */
package app.consumption

import android.view.ViewGroup
import android.widget.TextView
import app.login.AppLogin
import app.meter3.MeterReportFragment
import com.google.android.material.chip.ChipGroup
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
 * The estimate of "Wärme" (meter FW-1001 counts heat and volume), after a reading of both
 * counters, offers the filter on its consumption detail; switching the medium "heat_volume" off there leaves its chip out.
 */
@RunWith(AppTestRunner::class)
class ActualConsumptionFilterTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun switchedOffMediumLeavesTheDetail()
    {
        val activity = AppLogin.openTile("Verbrauch")
        AppLogin.awaitShown(activity) { AppLogin.clickable(activity.window.decorView, "Wärme") != null }
        // the line "Ist-Verbrauch" below the entry "Wärme"
        val row = AppLogin.clickable(activity.window.decorView, "Wärme") as TextView
        (row.parent as ViewGroup).let { it.getChildAt(it.indexOfChild(row) + 1).performClick() }
        // a reading of both counters of FW-1001 starts the estimate
        ActualConsumptionPath.tap(activity, "FW-1001")
        ActualConsumptionPath.tap(activity, "Manuell eingeben")
        ActualConsumptionPath.tap(activity, "Weiter")
        // The last MeterReportFragment is the one on top. Both inputs are set directly on its
        // fields, primary 142 and secondary 2830, before "Übernehmen" submits them.
        activity.supportFragmentManager.fragments.filterIsInstance<MeterReportFragment>().last().let {
            it.primaryInput!!.value = "142"
            it.secondaryInput!!.value = "2830"
        }
        ActualConsumptionPath.tap(activity, "Übernehmen")
        ActualConsumptionPath.tap(activity, "Verbrauchsdetails")
        assertTrue(ActualConsumptionPath.resumed(activity, ActualConsumptionFragment3::class.java))
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "FW-1001" in AppStart.texts(activity) })

        // Clicks the toolbar's filter item through the activity shadow; false would mean the menu
        // has no such item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_filter))
        assertTrue(ActualConsumptionPath.resumed(activity, ConsumptionFilterFragment::class.java))
        ActualConsumptionPath.tap(activity, "heat_volume")
        // Back leaves the filter screen, and the detail must be resumed again before its chips are
        // read.
        activity.onBackPressedDispatcher.onBackPressed()

        assertTrue(ActualConsumptionPath.resumed(activity, ActualConsumptionFragment3::class.java))
        // last() takes the most recently added detail fragment if more than one is in the manager.
        val detail = activity.supportFragmentManager.fragments.filterIsInstance<ActualConsumptionFragment3>().last()
        val chips = detail.requireView().findViewById<ChipGroup>(R.id.activeFilters)!!
        // Each chip's text is a medium name. "heat" must remain and "heat_volume" must be gone.
        val shown = (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() }
        assertTrue(shown.toString(), "heat" in shown)
        assertEquals(shown.toString(), false, "heat_volume" in shown)
    }
}
