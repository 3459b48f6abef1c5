package app.login

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import at.lansarix.android.app.ApplicationImpl
import connection.ConnectionMonitor
import org.junit.Assert.assertTrue
import app.list.FragmentId
import at.lansarix.android.app.MainActivityImpl
import de.daldetra.android.meinsws.master.R
import start.AppStart
import ui.form.BaseInputView

/**
 * Logs in from the started app as a user does it: the drawer's login item, the two fields and the
 * login button, against the stub backend (customer 100001 of stubs/backend/data.json by default).
 */
object AppLogin
{
    const val USER = "anna.maier@example.org"
    const val PASSWORD = "Sonne2026!"

    fun logIn(activity: MainActivityImpl, user: String = USER, password: String = PASSWORD)
    {
        activity.onDrawerItemSelected(FragmentId.FRAGMENT_M2GO_LOGIN.id.toLong())
        AppStart.idle()
        activity.findViewById<BaseInputView>(R.id.m2go_login_004_1_email)!!.value = user
        activity.findViewById<BaseInputView>(R.id.m2go_login_004_1_password)!!.value = password
        activity.findViewById<Button>(R.id.centerButton)!!.performClick()
    }

    /** The clickable view (or clickable parent) of the shown text [text] under [view]. */
    fun clickable(view: View, text: String): View? = when
    {
        view is TextView && view.text.toString() == text && view.isShown ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { clickable(view.getChildAt(it), text) }
        else -> null
    }

    /** Starts the app online, logs in through the drawer and taps the home tile [tile]. */
    fun openTile(tile: String): MainActivityImpl
    {
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        logIn(activity)
        assertTrue(await { session.getState()?.isLoggedIn == true })
        await { "Sie sind angemeldet." !in AppStart.texts(activity) && clickable(activity.window.decorView, tile) != null }
        clickable(activity.window.decorView, tile)!!.performClick()
        return activity
    }

    /** Idles the main looper until [done] holds (the backend answers on Rx's io threads), at most [ms]. */
    fun await(ms: Long = 10000, done: () -> Boolean): Boolean
    {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end)
        {
            AppStart.idle()
            if (done()) return true
            Thread.sleep(50)
            SystemClock.sleep(50)
        }
        AppStart.idle()
        return done()
    }
}
