package app.login

import android.os.SystemClock
import android.view.View
import android.widget.Button
import app.list.FragmentId
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner
import ui.form.BaseInputView

/**
 * "Passwort vergessen?" on the login screen requests a reset for the e-mail; with the
 * PIN from the mail and a new password the password is changed, the flow returns to the login, and
 * the new password logs in.
 */
@RunWith(AppTestRunner::class)
class PasswordResetTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun pinFromTheResetMailSetsTheNewPassword()
    {
        val activity = AppStart.launch()
        Screens.online(activity)
        activity.onDrawerItemSelected(FragmentId.FRAGMENT_M2GO_LOGIN.id.toLong())
        AppStart.idle()
        Screens.clickLink(activity, "feature://LOST_PASSWORD")

        activity.findViewById<BaseInputView>(R.id.m2go_login_006_1_user_email)!!.value = AppLogin.USER
        Screens.screen(activity).findViewById<Button>(R.id.centerButton)!!.performClick()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Passwort zurückgesetzt" in AppStart.texts(activity) })
        val pin = account().get("pin").asString
        assertNotEquals("4711", pin)
        assertTrue(Screens.clickInDialog(activity, "OK"))
        AppStart.idle()

        activity.findViewById<BaseInputView>(R.id.m2go_login_006_2_pin_code)!!.value = pin
        activity.findViewById<BaseInputView>(R.id.m2go_login_006_2_password)!!.value = "Regen2026!"
        activity.findViewById<BaseInputView>(R.id.m2go_login_006_2_password_confirmation)!!.value = "Regen2026!"
        Screens.screen(activity).findViewById<Button>(R.id.centerButton)!!.performClick()
        assertTrue(AppLogin.await { activity.findViewById<View>(R.id.m2go_login_004_1_email)?.isShown == true })
        assertEquals("Regen2026!", account().get("password").asString)

        // the login button drops taps within 500 ms of the last throttled tap (the new password's)
        SystemClock.sleep(600)
        AppLogin.logIn(activity, AppLogin.USER, "Regen2026!")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppLogin.loggedIn() })
        assertTrue(activity.findViewById<View>(R.id.m2go_login_004_1_email) == null)
    }

    private fun account() = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("accounts")[0].asJsonObject
}
