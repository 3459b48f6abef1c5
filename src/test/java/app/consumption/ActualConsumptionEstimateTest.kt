package app.consumption

import android.os.SystemClock
import android.view.ViewGroup
import android.widget.TextView
import app.core.BaseApplication
import app.login.AppLogin
import app.meter3.MeterReportFragment
import at.lansarix.android.app.ApplicationImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** A2: a manual reading of the electricity meter loads the estimate, shown on the calculation screen with its detail cards. */
@RunWith(AppTestRunner::class)
class ActualConsumptionEstimateTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    private fun tap(activity: at.lansarix.android.app.MainActivityImpl, text: String)
    {
        assertTrue(text + " " + AppStart.texts(activity), AppLogin.await { AppLogin.clickable(activity.window.decorView, text) != null })
        SystemClock.sleep(600)
        AppLogin.clickable(activity.window.decorView, text)!!.performClick()
        AppStart.idle()
    }

    @Test
    fun manualReadingLoadsTheEstimate()
    {
        val activity = AppLogin.openTile("Verbrauch")
        val decor = activity.window.decorView
        assertTrue(AppLogin.await { AppLogin.clickable(decor, "Strom") != null })
        val row = AppLogin.clickable(decor, "Strom") as TextView
        (row.parent as ViewGroup).let { it.getChildAt(it.indexOfChild(row) + 1).performClick() }

        tap(activity, "STR-1001")
        tap(activity, "Manuell eingeben")
        tap(activity, "Weiter")
        val report = activity.supportFragmentManager.fragments.filterIsInstance<MeterReportFragment>().last()
        report.primaryInput!!.value = "18200"
        tap(activity, "Übernehmen")

        assertTrue(AppStart.texts(activity).toString(),
            AppLogin.await { activity.supportFragmentManager.fragments.any { it is ActualConsumptionFragment2 && it.isResumed } })
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            AppStart.texts(activity).containsAll(listOf("Geschätzter Verbrauch", "Verbrauchsdetails", "Kostendetails", "Abschläge anpassen")) })
        val estimate = (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().consumptionData.value!!
        assertEquals(app.meter2.EnergyType.ELECTRIC, estimate.energyType)
    }
}
