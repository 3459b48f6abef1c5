/*
 * Logs in a customer who is not yet online, opens the postbox, and finds the agreement's switch
 * and the shown primary button by walking the whole view tree. After both are clicked, the test
 * waits for a message and checks that the stub backend now stores is_online as "true" for the
 * first customer.
 */
package app.postbox

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.login.AppLogin
import at.lansarix.android.m2core.uicomponents.button.PrimaryButton
import connection.ConnectionMonitor
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The home tile "Postfach" offers the online agreement; once agreed, the messages are listed. */
@RunWith(AppTestRunner::class)
class PostboxTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun onlineAgreementUnlocksMessageList()
    {
        val activity = AppStart.launch()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { AppLogin.loggedIn() })
        ConnectionMonitor.getInstance().onPingResult("success")
        AppStart.idle()

        assertTrue(click(activity.window.decorView, "Postfach"))
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            "Werden Sie Online-Kunde, um Ihre Nachrichten im Postfach zu erhalten." in AppStart.texts(activity) })
        val root = activity.window.decorView
        // single() requires exactly one SwitchCompat anywhere in the window.
        find<SwitchCompat>(root).single().performClick()
        // Several PrimaryButtons may exist, but exactly one may be shown; that one is clicked.
        find<PrimaryButton>(root).single { it.isShown }.performClick()

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await(30000) { "Ihre Jahresrechnung 2025 liegt vor." in AppStart.texts(activity) })
        assertTrue(backend.state.getAsJsonArray("customers")[0].asJsonObject.get("is_online").asString == "true")
    }

    private inline fun <reified T : View> find(root: View): List<T> = all(root).filterIsInstance<T>()

    // Lists the view tree in pre-order: the view itself first, then each child's subtree in child
    // order.
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun click(root: View, text: String): Boolean
    {
        if (root is TextView && root.text.toString() == text && root.isShown)
        {
            var v: View? = root
            while (v != null && !v.isClickable) v = v.parent as? View
            // Unlike the helper in PostboxDetailTest, this one clicks the TextView itself when no
            // ancestor is clickable. It then stops the search with that click's result.
            return (v ?: root).performClick()
        }
        if (root is ViewGroup) for (i in 0 until root.childCount) if (click(root.getChildAt(i), text)) return true
        return false
    }
}
