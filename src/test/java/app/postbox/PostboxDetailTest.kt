/*
 * Marks the first customer online in the stub backend's state, logs in, reports a successful ping
 * and opens the postbox by its text. After the message is tapped, the test waits for a resumed
 * PostboxDetailFragment, then for the backend's stored message state, then for the attachment name
 * on screen.
 */
package app.postbox

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.AppLogin
import connection.ConnectionMonitor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** An online customer opens a message from the postbox list; it is marked read and its attachment listed. */
@RunWith(AppTestRunner::class)
class PostboxDetailTest
{
    private val backend = AppStart.backend()
    // A getter, so each use reads backend.state again and sees changes the app has sent to the
    // stub.
    private val customer get() = backend.state.getAsJsonArray("customers")[0].asJsonObject

    @After
    fun stop() = backend.stop()

    @Test
    fun openedMessageIsMarkedRead()
    {
        customer.addProperty("is_online", "true")
        val activity = AppStart.launch()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { AppLogin.loggedIn() })
        // The ping result is fed in by hand so the app treats itself as online before the postbox
        // is opened.
        ConnectionMonitor.getInstance().onPingResult("success")
        AppStart.idle()
        assertTrue(click(activity.window.decorView, "Postfach"))
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await(30000) { "Ihre Jahresrechnung 2025 liegt vor." in AppStart.texts(activity) })

        assertTrue(click(activity.window.decorView, "Ihre Jahresrechnung 2025 liegt vor."))
        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is PostboxDetailFragment && it.isResumed } })
        // This reads the stub backend's data, so the read state must actually be sent to the
        // backend, not only shown in the UI.
        assertTrue(AppLogin.await { customer.getAsJsonArray("messages")[0].asJsonObject.get("state_name").asString == "gelesen" })
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "R-2025-001.pdf" in AppStart.texts(activity) })
    }

    // Searches depth-first for a shown TextView with exactly this text and clicks its nearest
    // clickable ancestor. If no ancestor is clickable, the search goes on in later children. It
    // returns true only when a performClick returned true.
    private fun click(root: View, text: String): Boolean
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
