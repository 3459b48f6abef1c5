package app.consumption3

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.AppLogin
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** After the login, the home tile "Verbrauch" opens the consumption list of the customer's location. */
@RunWith(AppTestRunner::class)
class ConsumptionListTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun homeTileOpensConsumptionList()
    {
        val activity = AppStart.launch()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { AppLogin.loggedIn() })
        AppStart.idle()

        assertTrue(click(activity.window.decorView, "Verbrauch"))
        assertTrue(activity.supportFragmentManager.fragments.toString(),
            AppLogin.await { activity.supportFragmentManager.fragments.any { it is ConsumptionFragment && it.isResumed } })
        // the login selected the customer and its location: the list holds its energy types
        AppLogin.awaitShown(activity) { AppStart.texts(activity).containsAll(listOf("Erdgas", "Strom", "Wasser")) }
        // the list's rows leave the screen's filter card in place: the customer choice still shows
        assertTrue(activity.findViewById<View>(R.id.spinner_customers)?.isShown == true)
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
