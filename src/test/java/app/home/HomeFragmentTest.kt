/*
 * Logs in and then switches the home screen's pages through the bottom navigation labels, checking
 * the ViewPager index after each click: "Postfach" is 0 with PostboxListFragment resumed,
 * "Anbieter" is 2, and "Übersicht" is 1, which shows the tiles. With no @After here, the backend
 * stop and the reset of HomeFragment.selectedPage run in finally, so they happen even when an
 * assertion fails.
 */
package app.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.AppLogin
import app.postbox.PostboxListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * The home screen's bottom navigation switches between the post box, the tiles and the supplier
 * area; the post box page is open to a logged-in user.
 */
@RunWith(AppTestRunner::class)
class HomeFragmentTest
{
    @Test
    fun bottomNavigationSwitchesThePages()
    {
        val backend = AppStart.backend()
        val activity = AppStart.launch()
        try
        {
            AppLogin.logIn(activity)
            assertTrue(AppLogin.await { AppLogin.loggedIn() })
            AppStart.idle()
            val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            // The lambda is evaluated anew at each call, so it reports the page resumed after the
            // latest switch; single fails if none or several are resumed.
            val page = { home.childFragmentManager.fragments.single { it.isResumed } }

            assertTrue(click(activity.window.decorView, "Postfach"))
            AppStart.idle()
            assertEquals(0, home.viewPager!!.currentItem)
            assertTrue(page().toString(), page() is PostboxListFragment)

            assertTrue(click(activity.window.decorView, "Anbieter"))
            AppStart.idle()
            assertEquals(2, home.viewPager!!.currentItem)

            assertTrue(click(activity.window.decorView, "Übersicht"))
            AppStart.idle()
            assertEquals(1, home.viewPager!!.currentItem)
            // "Zählerstand" and "Rechnungen" are tile labels, so they confirm the overview page is
            // showing.
            assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).containsAll(listOf("Zählerstand", "Rechnungen")))
        }
        finally
        {
            // selectedPage is set on the class rather than on this instance, so it is put back to
            // the overview page for the tests that follow.
            HomeFragment.selectedPage = 1
            backend.stop()
        }
    }

    /** Clicks the clickable view that holds the visible text [text]. */
    private fun click(root: View, text: String): Boolean
    {
        if (root is TextView && root.text.toString() == text && root.isShown)
        {
            var v: View? = root
            while (v != null && !v.isClickable) v = v.parent as? View
            // If no ancestor is clickable, the TextView itself is clicked and its result returned.
            return (v ?: root).performClick()
        }
        if (root is ViewGroup) for (i in 0 until root.childCount) if (click(root.getChildAt(i), text)) return true
        return false
    }
}
