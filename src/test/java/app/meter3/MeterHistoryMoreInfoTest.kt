/*
 * On the history of STR-1001, moves the slider card back one step, then to index 20, then to the
 * year 2025, and checks the month and reading period each time. It then toggles the "Mehr
 * anzeigen" expansion. The card is taken from the history fragment's cardItemMap. Each interaction
 * is followed by AppStart.idle, so the texts read afterwards reflect it.
 */
package app.meter3

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.login.AppLogin
import com.google.android.material.slider.Slider
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import start.AppStart
import start.AppTestRunner

/**
 * The history's slider card goes to older readings by its step view, its slider and its year choice,
 * and expands the meter's type and number with "Mehr anzeigen" and collapses them again.
 */
@RunWith(AppTestRunner::class)
class MeterHistoryMoreInfoTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun moreInfoExpandsAndCollapsesTheSliderCard()
    {
        val activity = MeterScreens.openHistory()
        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, "Mehr anzeigen") != null })
        val card = activity.supportFragmentManager.fragments.filterIsInstance<MeterHistoryFragment>().last().cardItemMap["m2go_meter_detail_slider_card"]!!
        val slider = card.findViewById<Slider>(R.id.meter_slider)!!
        // With 24 readings the indices run from 0 to 23.
        assertTrue(AppLogin.await { slider.valueTo == 23f }) // the 24 readings, the latest at the right end

        // One step back from index 23 (December 2026) gives index 22, November 2026.
        card.findViewById<View>(R.id.slider_step_back)!!.performClick()
        AppStart.idle()
        assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).containsAll(listOf("November 2026", "15.10.2026 – 15.11.2026")))
        // Worked index: 23 is December, 22 November, 21 October and 20 September 2026.
        slider.value = 20f
        AppStart.idle()
        assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).containsAll(listOf("September 2026", "15.08.2026 – 15.09.2026")))
        AppLogin.clickable(card, "2026")!!.performClick()
        AppStart.idle()
        val years = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The list view itself is passed as the clicked view, with position and id both 1.
        years.performItemClick(years, 1, 1) // 2025
        AppStart.idle()
        assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).containsAll(listOf("Dezember 2025", "15.11.2025 – 15.12.2025")))

        AppLogin.clickable(activity.window.decorView, "Mehr anzeigen")!!.performClick()
        AppStart.idle()
        val expanded = AppStart.texts(activity)
        // Expanded, the toggle reads "Weniger anzeigen" and the meter's type label and number
        // appear.
        assertTrue(expanded.toString(), expanded.containsAll(listOf("Weniger anzeigen", "Zählerart", "Zählernummer", "STR-1001")))

        AppLogin.clickable(activity.window.decorView, "Weniger anzeigen")!!.performClick()
        AppStart.idle()
        val collapsed = AppStart.texts(activity)
        // Collapsed, the toggle text returns and the type label is gone again.
        assertTrue(collapsed.toString(), "Mehr anzeigen" in collapsed && "Zählerart" !in collapsed)
    }
}
