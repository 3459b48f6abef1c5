/*
 * Adds a paid 75,00 € slip to the first customer's backend state, beside the open 120,00 € one,
 * and checks the slip list's "only open" filter. The list first hides the paid slip. Switching the
 * filter off and going back shows both amounts. On reopening, the filter has kept the switch off;
 * its reset turns the switch back on, and the list hides the paid slip again.
 */
package app.jaltanex

import androidx.appcompat.widget.SwitchCompat
import app.login.AppLogin
import com.google.gson.JsonParser
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/**
 * The slip list (home tile "Zahlscheine") starts with open slips only; switching "only open" off
 * in the filter shows the paid slip too, and the filter's reset hides it again.
 */
@RunWith(AppTestRunner::class)
class PaymentSlipFilterTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun onlyOpenFilterAndReset()
    {
        // The slip is added before the tile opens, so the list loads it from the start.
        backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("payment_slips").add(JsonParser.parseString(
            """{"slip_id": "S100002", "amount": "75.00", "barcode": "4000100002", "state": "paid", "date_expire": "31.01.2026",
               "type": "invoice", "customer_number": "100001", "amount_formatted": "75,00 €", "amt_open_transactions": "0", "transactions": []}"""))
        val activity = AppLogin.openTile("Zahlscheine")
        assertTrue(AppLogin.await { "120,00 €" in AppStart.texts(activity) })
        assertTrue("75,00 €" !in AppStart.texts(activity))

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_filter))
        // The lambda yields the switch only while it is shown, so a null result means the filter
        // screen has closed.
        val switch = { activity.findViewById<SwitchCompat>(R.id.onlyOpenSwitch)?.takeIf { it.isShown } }
        assertTrue(AppLogin.await { switch()?.isChecked == true })
        switch()!!.performClick()
        AppStart.idle()
        activity.onBackPressedDispatcher.onBackPressed()
        // switch() == null confirms that back left the filter before the amounts are checked.
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { switch() == null && AppStart.texts(activity).containsAll(listOf("120,00 €", "75,00 €")) })

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_filter))
        // The filter keeps the earlier choice when it is opened again.
        assertTrue(AppLogin.await { switch()?.isChecked == false })
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_reset))
        // After the reset the switch is checked again, the same state the list started with.
        assertTrue(AppLogin.await { switch()?.isChecked == true })
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { switch() == null && "120,00 €" in AppStart.texts(activity) && "75,00 €" !in AppStart.texts(activity) })
    }
}
