package app.jaltanex

import android.os.SystemClock
import app.login.AppLogin
import io.reactivex.schedulers.Schedulers
import org.junit.After
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The slip's page (home tile "Zahlscheine", "Jetzt bezahlen") shows amount, due date and pay code; "Als bezahlt markieren" stores a local paid mark. */
@RunWith(AppTestRunner::class)
class PaymentSlipMarkTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun markPaidIsStored()
    {
        val activity = AppLogin.openTile("Zahlscheine")
        val root = activity.window.decorView
        assertTrue(AppLogin.await { AppLogin.clickable(root, "Jetzt bezahlen") != null })
        SystemClock.sleep(600)
        AppLogin.clickable(root, "Jetzt bezahlen")!!.performClick()

        val shown = AppLogin.await { AppStart.texts(activity).containsAll(listOf("Guthabendetails", "120,00 €", "15.03.2026", "Zahlcode", "4000100001", "1 / 1")) }
        assertTrue(AppStart.texts(activity).toString(), shown)
        SystemClock.sleep(600)
        AppLogin.clickable(root, "Als bezahlt markieren")!!.performClick()

        // the page shows the mark and offers to take it back; the mark of transaction T100001 is stored in Room
        val marked = AppLogin.await { AppStart.texts(activity).containsAll(listOf("Als bezahlt markiert", "Als nicht bezahlt markieren")) }
        assertTrue(AppStart.texts(activity).toString(), marked)
        assertEquals("T100001", M2GoDatabase.getDatabase(activity).paidInvoiceDao().loadMark("T100001").subscribeOn(Schedulers.io()).blockingGet().invoiceId)
    }
}
