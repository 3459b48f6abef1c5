package app.invoice2

import androidx.appcompat.widget.SwitchCompat
import app.login.AppLogin
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/** From the invoice list (home tile "Rechnungen") the filter item opens the filter; "only open" leaves no paid invoice in the list. */
@RunWith(AppTestRunner::class)
class InvoiceFilterTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun onlyOpenHidesPaidInvoices()
    {
        val activity = AppLogin.openTile("Rechnungen")
        assertTrue(AppLogin.await { "Februar 2025" in AppStart.texts(activity) })

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_filter))
        assertTrue(AppLogin.await { activity.findViewById<SwitchCompat>(R.id.switch_only_opened)?.isShown == true })
        activity.findViewById<SwitchCompat>(R.id.switch_only_opened)!!.performClick()
        AppStart.idle()
        activity.onBackPressedDispatcher.onBackPressed()

        // back on the list: the paid invoices are filtered out, and the active filter shows as a chip
        val filtered = AppLogin.await { activity.findViewById<SwitchCompat>(R.id.switch_only_opened)?.isShown != true &&
            "Offene Rechnungen" in AppStart.texts(activity) && "Februar 2025" !in AppStart.texts(activity) && "Februar 2026" !in AppStart.texts(activity) &&
            "Nur offene" in AppStart.texts(activity) }
        assertTrue(AppStart.texts(activity).toString(), filtered)
    }
}
