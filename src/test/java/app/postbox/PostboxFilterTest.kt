/*
 * Opens the online postbox, opens the filter from the menu and sets a start date through the
 * DateInputView's click catcher and the DatePickerDialog it shows. Back on the list, it polls for
 * the filtered texts and the date chip, then closes the chip. Finally it reopens the date dialog
 * and recreates the activity. Nothing is asserted after that, so the rebuild only has to finish
 * without throwing.
 */
package app.postbox

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import androidx.core.view.children
import app.list.DatePickerFragment
import app.login.AppLogin
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner
import ui.form.DateInputView

/** An online customer sets a start date in the postbox filter; older messages leave the list, and the date chip resets it. */
@RunWith(AppTestRunner::class)
class PostboxFilterTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun startDateFiltersAndChipResets()
    {
        val activity = openOnlinePostbox(backend)
        val root = activity.window.decorView
        // Both messages must be listed first, so that the later absence of the older one can only
        // come from the filter.
        assertTrue(AppLogin.await(30000) { AppStart.texts(activity).containsAll(listOf("Ihre Jahresrechnung 2025 liegt vor.", "Ihr Abschlag ändert sich ab März.")) })

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_filter))
        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is PostboxFilterFragment && it.isResumed } })
        activity.findViewById<DateInputView>(R.id.m2go_postbox_006_date_from)!!.findViewById<View>(R.id.click_catcher)!!.performClick()
        AppStart.idle()
        // single() fails the test unless exactly one DatePickerFragment is attached.
        val picker = activity.supportFragmentManager.fragments.filterIsInstance<DatePickerFragment>().single().dialog as DatePickerDialog
        // Months are zero-based here: (2026, 0, 18) is 18 January 2026, which the chip shows as
        // "18.01.2026 – ".
        picker.updateDate(2026, 0, 18)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        activity.onBackPressedDispatcher.onBackPressed()

        // The label ends after the dash because no end date is set; isShown ignores a chip that
        // exists but is not visible.
        val chip = { activity.findViewById<ChipGroup>(R.id.activeFilters)?.children?.filterIsInstance<Chip>()?.firstOrNull { it.text == "18.01.2026 – " && it.isShown } }
        // back on the list: only the newer message, under the date chip
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await(30000) { "Ihr Abschlag ändert sich ab März." in AppStart.texts(activity) &&
            "Ihre Jahresrechnung 2025 liegt vor." !in AppStart.texts(activity) && chip() != null })

        // the chip's close icon lifts the date range
        chip()!!.performCloseIconClick()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Ihre Jahresrechnung 2025 liegt vor." in AppStart.texts(activity) })

        // turning the device with the date dialog open rebuilds the screen
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_filter))
        AppStart.idle()
        activity.findViewById<DateInputView>(R.id.m2go_postbox_006_date_from)!!.findViewById<View>(R.id.click_catcher)!!.performClick()
        AppStart.idle()
        // Recreating while the DatePickerFragment is open checks that the dialog and the filter
        // screen survive a configuration change.
        activity.recreate()
        AppStart.idle()
    }
}
