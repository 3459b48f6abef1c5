package app.userdata

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.list.FragmentId
import app.login.AppLogin
import at.lansarix.android.app.MainActivityImpl
import connection.ConnectionMonitor
import org.junit.Assert.assertTrue
import start.AppStart
import ui.form.BaseInputView

/** From the app's start: the login, the home tile "Meine Daten" and, when given, one of its cards. */
object UserDataScreens
{
    fun open(card: String?): MainActivityImpl
    {
        val activity = AppStart.launch()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { AppLogin.loggedIn() })
        // the app's ping result handler: the ping URLs the app names are not this machine's backend
        ConnectionMonitor.getInstance().onPingResult("success")
        AppStart.idle()
        assertTrue(click(activity.window.decorView, "Meine Daten"))
        AppStart.idle()
        if (card != null) assertTrue(click(activity.window.decorView, card))
        AppLogin.await(2000) { false }
        return activity
    }

    /** Logs in and opens the drawer's "Mein Konto" and its card [card]. */
    fun openAccount(card: String): MainActivityImpl
    {
        val activity = AppStart.launch()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { AppLogin.loggedIn() })
        ConnectionMonitor.getInstance().onPingResult("success")
        activity.onDrawerItemSelected(FragmentId.FRAGMENT_M2GO_LOGOUT.id.toLong())
        AppStart.idle()
        assertTrue(AppStart.texts(activity).toString(), click(activity.window.decorView, card))
        AppLogin.await(2000) { false }
        return activity
    }

    fun input(activity: MainActivityImpl, id: Int): BaseInputView = activity.findViewById(id)!!

    /** Clicks the clickable view that holds the visible text [text]. */
    fun click(root: View, text: String): Boolean
    {
        if (root is TextView && root.text.toString() == text && root.isShown)
        {
            var v: View? = root
            while (v != null && !v.isClickable) v = v.parent as? View
            if (v != null) return v.performClick()
        }
        if (root is ViewGroup) for (i in 0 until root.childCount) if (click(root.getChildAt(i), text)) return true
        return false
    }
}
