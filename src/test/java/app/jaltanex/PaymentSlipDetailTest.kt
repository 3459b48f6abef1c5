package app.jaltanex

import android.os.SystemClock
import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** J2: from the slip list (home tile "Zahlscheine") "Jetzt bezahlen" opens the slip with its barcode. */
@RunWith(AppTestRunner::class)
class PaymentSlipDetailTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun payNowShowsTheBarcode()
    {
        val activity = AppLogin.openTile("Zahlscheine")
        val root = activity.window.decorView
        assertTrue(AppLogin.await { AppLogin.clickable(root, "Jetzt bezahlen") != null })
        SystemClock.sleep(600)
        AppLogin.clickable(root, "Jetzt bezahlen")!!.performClick()

        // the slip's page in the pager: its amount, due date and the code to pay with in a shop
        val shown = AppLogin.await { AppStart.texts(activity).containsAll(listOf("Guthabendetails", "120,00 €", "15.03.2026", "Zahlcode", "4000100001", "1 / 1")) }
        assertTrue(AppStart.texts(activity).toString(), shown)
    }
}
