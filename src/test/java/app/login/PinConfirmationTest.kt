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
 * A registered account that still waits for its PIN logs in; the PIN screen opens, the PIN from
 * the mail confirms the registration and the pending login completes on the home screen.
 */
@RunWith(AppTestRunner::class)
class PinConfirmationTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun pinFromTheMailConfirmsTheRegistrationAndLogsIn()
    {
        val activity = AppStart.launch()
        AppLogin.logIn(activity, "lena.maier@example.org", "Stern2026!")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { activity.findViewById<BaseInputView>(R.id.m2go_login_008_1_pin)?.isShown == true })

        activity.findViewById<BaseInputView>(R.id.m2go_login_008_1_pin)!!.value = "5173"
        Screens.screen(activity).findViewById<Button>(R.id.centerButton)!!.performClick()

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppLogin.loggedIn() })
        assertTrue(backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("accounts")[1].asJsonObject.get("confirmed").asBoolean)
    }
}
