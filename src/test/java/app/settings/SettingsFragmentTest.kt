/*
 * Drives the settings screen through the app's own views under the test runner. Each test launches
 * the activity against the backend that its instance starts, opens the settings through the drawer
 * and finds rows by their visible German titles by walking the view tree. Clicks on switches are
 * checked against the window flags and the stored preferences, and clicks on links against the
 * fragment that ends up resumed. The tile reset is checked against a drag made beforehand through
 * ItemTouchHelper's callback. The backend is stopped after every test.
 */
package app.settings

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.ItemTouchHelper
import app.about.AboutDetailFragment
import app.home.HomeFragment
import app.prefs.AppPreferences
import app.prefs.PreferenceStore
import app.ui3.FragmentType
import at.lansarix.android.app.MainActivityImpl
import de.daldetra.android.meinsws.master.R
import grid.HomeScreenCardManager
import grid.HomeScreenTilesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import start.AppStart
import start.AppTestRunner

/** The settings, opened from the drawer's "Einstellungen". */
@RunWith(AppTestRunner::class)
class SettingsFragmentTest
{
    // JUnit creates a new instance for each test method, so each test gets its own backend, which
    // stop() shuts down.
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    private fun openSettings(activity: MainActivityImpl)
    {
        // Selecting the drawer item by its FragmentType id with the second argument true runs the
        // item's listener as a tap would. idle() lets the fragment transaction finish, so the rows
        // exist before row() or click() searches for them.
        activity.drawer!!.setSelection(FragmentType.FRAGMENT_SETTINGS.id.toLong(), true)
        AppStart.idle()
    }

    /** The switch "Screenshots erlauben" is off while FLAG_SECURE is set; switched on, it lifts FLAG_SECURE. */
    @Test
    fun drawerOpensSettingsAndTheSwitchLiftsScreenProtection()
    {
        val activity = AppStart.launch()
        openSettings(activity)
        val allowed = row(activity.window.decorView, "Screenshots erlauben")!!.findViewById<SwitchCompat>(R.id.switch_button)!!
        // A lambda, so each call reads the window flags as they are at that moment; the result is
        // true only while the FLAG_SECURE bit is set.
        val secure = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0 }
        assertTrue(secure())
        assertFalse(allowed.isChecked)

        allowed.performClick()
        AppStart.idle()
        assertFalse(secure())
        assertTrue(allowed.isChecked)
        // The preference is read with a default of true, so this passes only if false was actually
        // written.
        assertEquals(false, PreferenceStore.getBoolean2("screenProtection", true))
    }

    /** The down-payment reminder's switch turns that notification type off. */
    @Test
    fun notificationSwitchTurnsItsTypeOff()
    {
        val activity = AppStart.launch()
        openSettings(activity)
        // Type 10004 must be on before the click, so the later false shows that the click turned
        // it off.
        assertTrue(AppPreferences.isNotificationEnabled(10004))
        val row = row(activity.window.decorView, "Abschlagserinnerung")!!
        assertTrue(row.findViewById<SwitchCompat>(R.id.switch_button)!!.isChecked)

        row.findViewById<View>(R.id.switch_button)!!.performClick()
        AppStart.idle()
        assertFalse(AppPreferences.isNotificationEnabled(10004))
        // Type 10000 is still on, so the click changed only the type of the clicked row.
        assertTrue(AppPreferences.isNotificationEnabled(10000))
    }

    /** The privacy section's link opens the privacy statement; its switch stores the reporting choice. */
    @Test
    fun privacySectionOpensTheStatementAndStoresReporting()
    {
        val activity = AppStart.launch()
        openSettings(activity)
        val reporting = row(activity.window.decorView, "Anonyme Nutzungsstatistik senden")!!.findViewById<SwitchCompat>(R.id.switch_button)!!
        val before = reporting.isChecked
        reporting.performClick()
        AppStart.idle()
        // The default passed in is the old state, so a preference that was never written would
        // fail here; it must hold the flipped value.
        assertEquals(!before, PreferenceStore.getBoolean2("reportingEnabled", before))

        // click() returns false when no shown TextView carries this text, so a missing row fails
        // the test and cannot pass unnoticed.
        assertTrue(click(activity.window.decorView, "Datenschutzerklärung"))
        AppStart.idle()
        assertTrue(activity.supportFragmentManager.fragments.toString(),
            activity.supportFragmentManager.fragments.any { it is AboutDetailFragment && it.isResumed })
    }

    /** The settings' home-screen row resets a changed tile order. */
    @Test
    fun homeScreenRowResetsTheTileOrder()
    {
        val activity = AppStart.launch()
        val tiles = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<HomeScreenTilesFragment>().single()
        // Rebuilt on each call from the card manager's current cards; cards whose title is null or
        // empty are left out, so before and after compare only the titled tiles.
        val titles = { HomeScreenCardManager.instance.cards!!.mapNotNull { it.title?.takeIf(String::isNotEmpty) } }
        val before = titles()
        // the user drags the first tile behind the second (ItemTouchHelper's calls of its callback)
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(tiles.touchHelper) as ItemTouchHelper.Callback
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the !! fails early if these tiles are not on screen.
        val first = tiles.recycler.findViewHolderForAdapterPosition(1)!!
        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG)
        callback.onMove(tiles.recycler, first, tiles.recycler.findViewHolderForAdapterPosition(2)!!)
        callback.clearView(tiles.recycler, first)
        AppStart.idle()
        // The drag must really change the order, or the reset later would have nothing to undo.
        assertNotEquals(before, titles())

        openSettings(activity)
        assertTrue(click(activity.window.decorView, "Reihenfolge der Kacheln zurücksetzen"))
        AppStart.idle()
        val toast = ShadowToast.getLatestToast()
        // getTextOfLatestToast can be null for a toast built with a custom view. In that case the
        // text comes from the view's android.R.id.message TextView, or else from the first
        // TextView found in its view group.
        assertEquals("Die Reihenfolge der Kacheln wurde zurückgesetzt.",
            ShadowToast.getTextOfLatestToast() ?: toast.view?.findViewById<TextView>(android.R.id.message)?.text
            ?: (toast.view as? ViewGroup)?.let { texts(it) })
        // Because "" is also the default, both a removed key and an emptied value pass.
        assertEquals("", PreferenceStore.getString2("home_screen_cards", ""))
        assertEquals(before, titles())
    }

    // Depth-first in child order; returns the text of the first TextView reached, or null if the
    // tree has none.
    private fun texts(v: View): String? = when (v)
    {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { texts(v.getChildAt(it)) }
        else -> null
    }

    /** The switch row whose title is [title]. */
    private fun row(root: View, title: String): View?
    {
        // Matches only an M2UISimpleSwitchView whose R.id.text child shows exactly [title]; any
        // other view with that text is skipped.
        if (root is at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView &&
            root.findViewById<TextView>(R.id.text)?.text.toString() == title) return root
        // Children are searched in order, and the first match at any depth is returned.
        if (root is ViewGroup) for (i in 0 until root.childCount) row(root.getChildAt(i), title)?.let { return it }
        return null
    }

    /** Clicks the clickable view that holds the visible text [text]. */
    private fun click(root: View, text: String): Boolean
    {
        // isShown is false when the view or any ancestor is not visible, so hidden copies of the
        // same text are skipped.
        if (root is TextView && root.text.toString() == text && root.isShown)
        {
            var v: View? = root
            // Climbs to the nearest clickable ancestor, such as a row layout around a plain label.
            // If no view up to the root is clickable, the text view itself is clicked.
            while (v != null && !v.isClickable) v = v.parent as? View
            return (v ?: root).performClick()
        }
        // Stops at the first child subtree where a click happened.
        if (root is ViewGroup) for (i in 0 until root.childCount) if (click(root.getChildAt(i), text)) return true
        return false
    }
}
