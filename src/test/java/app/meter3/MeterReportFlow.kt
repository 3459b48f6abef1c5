package app.meter3

import android.os.SystemClock
import androidx.fragment.app.DialogFragment
import app.login.AppLogin
import at.lansarix.android.app.MainActivityImpl
import org.junit.Assert.assertTrue
import start.AppStart
import stubs.backend.StubBackend
import tutorial.TutorialFragment

/**
 * The meter report flow of the electricity meter STR-1001 (last reading 18125.0) as the user walks
 * it: the meter tile's "Zählerstand erfassen", the intro, the method choice.
 */
class MeterReportFlow(private val backend: StubBackend)
{
    lateinit var activity: MainActivityImpl

    /** Taps the shown text [text], on the screen or in an open dialog (the last one opened first). */
    fun tap(text: String)
    {
        SystemClock.sleep(600)
        fun view() = (activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView }
            .reversed() + activity.window.decorView).firstNotNullOfOrNull { AppLogin.clickable(it, text) }
        assertTrue(text + " in " + AppStart.texts(activity), AppLogin.await { view() != null })
        view()!!.performClick()
        AppStart.idle()
    }

    fun shows(vararg texts: String) =
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppStart.texts(activity).containsAll(texts.toList()) })

    fun report() = activity.supportFragmentManager.fragments.filterIsInstance<MeterReportFragment>().last()

    /** The readings of STR-1001 on the stub backend. */
    fun readings() = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("meters")[0].asJsonObject
        .getAsJsonArray("counters")[0].asJsonObject.getAsJsonArray("readings").map { it.asJsonObject["value"].asString }

    /** Meter tile, the first meter's "Zählerstand erfassen", the intro's start: the method choice. */
    fun start()
    {
        app.worker.WorkStart.start() // the meter list's reminder card reaches WorkManager
        activity = AppLogin.openTile("Zählerstand")
        tap("Zählerstand erfassen")
        shows("Zählerstand melden", "Melden Sie Ihren Zählerstand in wenigen Schritten: Zähler wählen, Stand eingeben oder fotografieren, absenden.")
        tap("Los geht's")
    }

    /** The first visit of the method screen shows its tutorial; back on the tutorial closes it. */
    fun closeTutorial()
    {
        AppLogin.await { TutorialFragment.isShowing }
        activity.supportFragmentManager.fragments.filterIsInstance<TutorialFragment>().single().dialog!!.onBackPressed()
        AppStart.idle()
    }

    /** From the method choice to the manual entry screen, with [value] typed in. */
    fun enterManually(value: String)
    {
        tap("Manuell eingeben")
        tap("Weiter")
        shows("Zählerstand eingeben")
        report().primaryInput!!.value = value
    }
}
