package app.consumption

import android.os.SystemClock
import android.view.ViewGroup
import android.widget.TextView
import app.login.AppLogin
import app.meter3.MeterReportFragment
import at.lansarix.android.app.MainActivityImpl
import org.junit.Assert.assertTrue
import start.AppStart

/** The user's way from the home tile to the estimate of the electricity entry, after a manual reading of its meter. */
object ActualConsumptionPath
{
    fun tap(activity: MainActivityImpl, text: String)
    {
        assertTrue(text + " " + AppStart.texts(activity), AppLogin.await { AppLogin.clickable(activity.window.decorView, text) != null })
        SystemClock.sleep(600)
        AppLogin.clickable(activity.window.decorView, text)!!.performClick()
        AppStart.idle()
    }

    /** Opens the estimate and taps its card [card] (or stays on the estimate when null). */
    fun openEstimate(card: String? = null): MainActivityImpl
    {
        val activity = AppLogin.openTile("Verbrauch")
        AppLogin.awaitShown(activity) { AppLogin.clickable(activity.window.decorView, "Strom") != null }
        // the line "Ist-Verbrauch" below the entry "Strom"
        val row = AppLogin.clickable(activity.window.decorView, "Strom") as TextView
        (row.parent as ViewGroup).let { it.getChildAt(it.indexOfChild(row) + 1).performClick() }
        tap(activity, "STR-1001")
        tap(activity, "Manuell eingeben")
        tap(activity, "Weiter")
        activity.supportFragmentManager.fragments.filterIsInstance<MeterReportFragment>().last().primaryInput!!.value = "18200"
        tap(activity, "Übernehmen")
        if (card != null) tap(activity, card)
        return activity
    }

    fun resumed(activity: MainActivityImpl, type: Class<*>) =
        AppLogin.await { activity.supportFragmentManager.fragments.any { type.isInstance(it) && it.isResumed } }
}
