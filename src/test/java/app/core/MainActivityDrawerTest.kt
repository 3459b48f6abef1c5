/*
 * Checks the side drawer before and after login. Logged out, it lists the general items with
 * "Anmelden" and a disabled feedback item, and no "Mein Konto". After a successful ping and a
 * login, the test waits for the session to report logged in and for the login item to disappear.
 * It then reopens the drawer and expects "Mein Konto" and an enabled feedback item.
 */
package app.core

import app.list.FragmentId
import app.login.AppLogin
import app.ui3.FragmentType
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.app.MainActivityImpl
import connection.ConnectionMonitor
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The side drawer's items; the login item turns into the account item, and Feedback opens only logged in and online. */
@RunWith(AppTestRunner::class)
class MainActivityDrawerTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    /** Opens the drawer (without its slide, which runs only as frames are drawn). */
    private fun open(activity: MainActivityImpl)
    {
        activity.drawer!!.drawerLayout.openDrawer(activity.drawer!!.slider, false)
        AppStart.idle()
    }

    @Test
    fun drawerSwitchesLoginItemAndGatesFeedback()
    {
        val activity = AppStart.launch()
        val drawer = activity.drawer!!
        // getDrawerItem takes a Long id, so the fragment type's id is widened once and reused for
        // both feedback checks.
        val feedback = FragmentType.FRAGMENT_FEEDBACK.id.toLong()
        open(activity)
        val texts = AppStart.texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("Startseite", "Einstellungen", "Einführung", "Feedback",
            "Mein Gerät", "Über die App", "Kontakt", "Anmelden")))
        assertFalse(texts.toString(), "Mein Konto" in texts)
        assertFalse(drawer.getDrawerItem(feedback)!!.isEnabled)

        // The app is marked online before the login, because feedback is expected to be enabled
        // only when logged in and online.
        ConnectionMonitor.getInstance().onPingResult("success")
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn == true })
        // A null from getDrawerItem means the login item has been removed, which shows that the
        // drawer has rebuilt its items for the session.
        assertTrue(AppLogin.await { drawer.getDrawerItem(FragmentId.FRAGMENT_M2GO_LOGIN.id.toLong()) == null })
        open(activity)
        val after = AppStart.texts(activity)
        assertTrue(after.toString(), "Mein Konto" in after)
        // This is awaited rather than asserted once, since the item's enabled state may change
        // only after the login has been handled.
        assertTrue(AppLogin.await { drawer.getDrawerItem(feedback)!!.isEnabled })
    }
}
