/*
 * Runs the app's screens with FirebaseAnalytics' logEvent, setCurrentScreen and
 * setAnalyticsCollectionEnabled replaced by Recorder, so each test reads what the app sent from
 * Recorder's static lists. Those lists outlive each test, so a test clears the list it checks
 * before it acts. Every test instance starts its own stub backend and stops it after the test. One
 * test opens the electricity entry and compares the consumption events. The other flips the
 * reporting switch twice and compares the two collection calls this causes.
 */
package app.analytics

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.ui3.FragmentType
import de.daldetra.android.meinsws.master.R
import app.consumption3.ConsumptionDetailFragment
import app.login.AppLogin
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import start.AppStart
import start.AppTestRunner

/**
 * The screens' analytics events go through the app's own analytics code (AnalyticsEvent,
 * Analytics' FirebaseAnalytics) to the library, which collects only while the user's reporting
 * choice allows it.
 */
@RunWith(AppTestRunner::class)
// Firebase Analytics runs here but keeps nothing a test could read (no measurement service): its
// logEvent is recorded instead.
@Config(instrumentedPackages = ["com.google.firebase.analytics"], shadows = [AnalyticsTest.Recorder::class])
class AnalyticsTest
{
    // Robolectric shadow whose @Implementation methods replace the FirebaseAnalytics methods of
    // the same names, so the calls land in the companion lists. TutorialEventTest registers and
    // reads it too.
    @Implements(FirebaseAnalytics::class)
    class Recorder
    {
        @Implementation
        fun logEvent(name: String, params: Bundle?)
        {
            events.add(name to params)
        }

        @Implementation
        fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?)
        {
            // A screen change is stored as a "screen_view" event with its name under
            // "screen_name", so screens and events share one list in call order. The activity and
            // the class override are dropped.
            events.add("screen_view" to Bundle().apply { putString("screen_name", screenName) })
        }

        @Implementation
        fun setAnalyticsCollectionEnabled(enabled: Boolean)
        {
            // Each call appends, so two toggles leave two entries in call order, e.g. [true,
            // false].
            collection.add(enabled)
        }

        companion object
        {
            // Both lists are wrapped in synchronizedList so that appends from any thread and the
            // test's reads do not interleave. They are static, so entries stay until a test clears
            // them.
            val events: MutableList<Pair<String, Bundle?>> = java.util.Collections.synchronizedList(ArrayList())
            val collection: MutableList<Boolean> = java.util.Collections.synchronizedList(ArrayList())
        }
    }

    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    /** Opening the electricity entry of the consumption list sends "consumption_electricity". */
    @Test
    fun consumptionEntrySendsItsEvent()
    {
        Recorder.events.clear()
        val activity = AppLogin.openTile("Verbrauch")
        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, "Strom") != null })
        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, "Strom")!!.performClick()
        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is ConsumptionDetailFragment && it.isResumed } })
        // Only names starting with "consumption_" are compared, so screen views and other events
        // are ignored. A second consumption event would break the equality.
        assertEquals(listOf("consumption_electricity"), Recorder.events.map { it.first }.filter { it.startsWith("consumption_") })
    }

    /** The reporting switch in the settings turns the library's collection on and off again. */
    @Test
    fun reportingSwitchTurnsCollectionOnAndOff()
    {
        val activity = AppStart.launch()
        // Selects the settings entry in the drawer by its fragment type's id.
        activity.drawer!!.setSelection(FragmentType.FRAGMENT_SETTINGS.id.toLong(), true)
        AppStart.idle()
        // Searches depth-first from the decor view for the TextView with exactly this title and
        // returns the first match in child order, or null.
        fun title(v: View): View? = if (v is TextView && v.text.toString() == "Anonyme Nutzungsstatistik senden") v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { title(g.getChildAt(it)) } }
        // Walks up from the title through its parents and takes the first ancestor that holds a
        // switch_button, which is the switch of the title's own row. A null title gives an empty
        // sequence, so firstNotNullOf throws.
        val reporting = generateSequence(title(activity.window.decorView)) { it.parent as? View }
            .firstNotNullOf { it.findViewById<SwitchCompat>(R.id.switch_button) }
        // Recording the starting state lets the test pass whichever way the setting begins.
        val before = reporting.isChecked
        Recorder.collection.clear()
        reporting.performClick()
        AppStart.idle()
        reporting.performClick()
        AppStart.idle()
        // The two clicks must give exactly two calls, the flipped state and then the original. For
        // example, before = false expects [true, false].
        assertEquals(listOf(!before, before), Recorder.collection)
    }
}
