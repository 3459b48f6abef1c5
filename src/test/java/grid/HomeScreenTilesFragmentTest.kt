package grid

import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.home.HomeFragment
import connection.ConnectionMonitor
import connection.ConnectionState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import start.AppStart
import start.AppTestRunner
import app.login.AppLogin
import app.prefs.PreferenceStore
import at.lansarix.android.app.MainActivityImpl

/** The home tiles: sub-card lists, reordering with undo and the customer magazine link. */
@RunWith(AppTestRunner::class)
class HomeScreenTilesFragmentTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    private fun tiles(activity: MainActivityImpl): HomeScreenTilesFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<HomeScreenTilesFragment>().single()

    /** A pull to refresh ends with the spinner stopped; the "Service" tile opens the list of its sub-cards. */
    @Test
    fun serviceTileOpensItsSubCards()
    {
        val activity = AppStart.launch()
        // the ping's answer first, whose connection update would stop the spinner by itself
        AppLogin.await { ConnectionMonitor.getInstance().state != ConnectionState.PENDING }
        val refresh = tiles(activity).swipeRefreshLayout!!
        refresh.isRefreshing = true
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener").onRefresh()
        assertTrue(AppLogin.await { !refresh.isRefreshing })
        val recycler = tiles(activity).recycler
        recycler.scrollToPosition(recycler.adapter!!.itemCount - 1)
        AppStart.idle()
        assertTrue(click(activity.window.decorView, "Service"))
        AppStart.idle()
        val cards = activity.supportFragmentManager.fragments.filterIsInstance<HomeScreenCardsFragment>().single()
        assertTrue(cards.isResumed)
        assertTrue(AppStart.texts(activity).toString(), "Kundenmagazin" in AppStart.texts(activity))
    }

    /** A tile dragged to another place keeps its place; the snackbar's "Rückgängig" restores the order. */
    @Test
    fun draggedTileOrderIsSavedAndReverted()
    {
        val activity = AppStart.launch()
        val fragment = tiles(activity)
        val recycler = fragment.recycler
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(fragment.touchHelper) as ItemTouchHelper.Callback
        // the tiles' order, without the banner
        val titles = { HomeScreenCardManager.instance.cards!!.mapNotNull { it.title?.takeIf(String::isNotEmpty) } }
        val before = titles()
        // position 0 is the banner, the tiles follow
        val first = recycler.findViewHolderForAdapterPosition(1)!!
        val second = recycler.findViewHolderForAdapterPosition(2)!!

        // as ItemTouchHelper calls its callback for a long press, a move and the release
        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG)
        callback.onMove(recycler, first, second)
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE)
        callback.clearView(recycler, first)
        AppStart.idle()
        assertEquals(listOf(before[1], before[0]) + before.drop(2), titles())
        val original = PreferenceStore.getString2("home_screen_original_cards", "")
        assertNotEquals(original, PreferenceStore.getString2("home_screen_cards", ""))

        assertTrue(AppStart.texts(activity).toString(), "Die Reihenfolge der Kacheln wurde gespeichert." in AppStart.texts(activity))
        assertTrue(click(activity.window.decorView, "Rückgängig"))
        AppStart.idle()
        assertEquals(original, PreferenceStore.getString2("home_screen_cards", ""))
        assertEquals(before, titles())
    }

    /** Online, the "Kundenmagazin" card checks the magazine's address before it leaves the app for it. */
    @Test
    fun magazineCardChecksAndOpensTheMagazine()
    {
        val activity = AppStart.launch()
        // a device reports its DHCP data (Robolectric's WifiManager has none unless given)
        shadowOf(activity.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        ConnectionMonitor.getInstance().onPingResult("success")
        AppStart.idle()
        val recycler = tiles(activity).recycler
        recycler.scrollToPosition(recycler.adapter!!.itemCount - 1)
        AppStart.idle()
        assertTrue(click(activity.window.decorView, "Service"))
        AppStart.idle()
        assertTrue(click(activity.window.decorView, "Kundenmagazin"))
        // the check's answer: the stub serves no magazine, so the address is reported unreachable
        assertTrue(AppStart.texts(activity).toString(),
            AppLogin.await { "Die Adresse ist zurzeit nicht erreichbar." in AppStart.texts(activity) })
    }

    /** Clicks the clickable view that holds the visible text [text]. */
    private fun click(root: View, text: String): Boolean
    {
        if (root is TextView && root.text.toString() == text && root.isShown)
        {
            var v: View? = root
            while (v != null && !v.isClickable) v = v.parent as? View
            return (v ?: root).performClick()
        }
        if (root is ViewGroup) for (i in 0 until root.childCount) if (click(root.getChildAt(i), text)) return true
        return false
    }
}
