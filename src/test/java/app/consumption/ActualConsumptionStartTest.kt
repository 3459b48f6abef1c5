package app.consumption

import android.view.ViewGroup
import android.widget.TextView
import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The estimate line of a consumption entry opens the start of the estimate with the meters of the entry's energy type. */
@RunWith(AppTestRunner::class)
class ActualConsumptionStartTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun entryEstimateShowsTheMetersOfItsEnergyType()
    {
        val activity = AppLogin.openTile("Verbrauch")
        val decor = activity.window.decorView
        AppLogin.awaitShown(activity) { AppLogin.clickable(decor, "Strom") != null }
        // the line "Ist-Verbrauch" below the entry "Strom"
        val row = AppLogin.clickable(decor, "Strom") as TextView
        val list = row.parent as ViewGroup
        list.getChildAt(list.indexOfChild(row) + 1).performClick()

        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is ConsumptionFragment && it.isResumed } })
        // the electricity meter of the location, not the gas meter
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "STR-1001" in AppStart.texts(activity) })
        assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).containsAll(listOf("Aktueller Verbrauch", "Zählernummer")))
        assertTrue(AppStart.texts(activity).toString(), "GAS-2001" !in AppStart.texts(activity))
        // the meter cards go below the screen's hint card, which stays
        assertTrue(AppStart.texts(activity).toString(), "Hinweis" in AppStart.texts(activity))
    }
}
