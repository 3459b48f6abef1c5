/*
 * Logs in as an account still waiting for its PIN, so the PIN screen opens. The test then follows
 * the resend link and types the PIN the stub backend holds afterwards.
 */
package app.login

import android.widget.Button
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner
import ui.form.BaseInputView

/**
 * On the PIN screen of a registration that waits for its PIN, "Code erneut senden" has a new
 * PIN sent; that PIN confirms the registration.
 */
@RunWith(AppTestRunner::class)
class PinResendTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun resentPinConfirmsTheRegistration()
    {
        val activity = AppStart.launch()
        Screens.online(activity)
        AppLogin.logIn(activity, "lena.maier@example.org", "Stern2026!")
        assertTrue(AppLogin.await { activity.findViewById<BaseInputView>(R.id.m2go_login_008_1_pin)?.isShown == true })

        Screens.clickLink(activity, "feature://reset-pin")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "PIN gesendet" in AppStart.texts(activity) })
        // The dismiss button may carry either label; || stops at the first click that succeeds, so
        // only one button is pressed.
        assertTrue(Screens.clickInDialog(activity, "Abbrechen") || Screens.clickInDialog(activity, "OK"))

        // Reads the PIN from the backend's live state (first customer, second account), so the PIN
        // stored by the resend is used.
        val pin = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("accounts")[1].asJsonObject.get("pin").asString
        activity.findViewById<BaseInputView>(R.id.m2go_login_008_1_pin)!!.value = pin
        Screens.screen(activity).findViewById<Button>(R.id.centerButton)!!.performClick()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppLogin.loggedIn() })
    }
}
