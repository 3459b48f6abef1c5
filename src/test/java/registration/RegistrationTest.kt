/*
 * Walks the whole registration against the stub backend through the app's own screens. Each step
 * fills the shown fields, taps "Weiter" and waits for a view or text of the next screen before
 * touching it. After the options step, the test reads the backend's stored state to check the new
 * account and the customer's flags. It then taps "Fertig" and expects the login screen back.
 */
package registration

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import app.list.FragmentId
import app.login.AppLogin
import app.login.Screens
import com.google.gson.JsonObject
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner
import ui.form.BaseInputView

/**
 * "Jetzt registrieren" on the login screen starts the registration: welcome, the
 * customer identified by customer and meter number, the login data, the options (sent with the
 * registration, which waits for its PIN) and the finish screen, whose button leaves the flow.
 */
@RunWith(AppTestRunner::class)
class RegistrationTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun customerRegistersWithMeterNumberAndLoginData()
    {
        val activity = AppStart.launch()
        Screens.online(activity)
        activity.onDrawerItemSelected(FragmentId.FRAGMENT_M2GO_LOGIN.id.toLong())
        AppStart.idle()
        Screens.clickLink(activity, "feature://REGISTER")
        assertTrue(Screens.click(Screens.screen(activity), "Registrierung starten"))
        assertTrue(AppLogin.await { activity.findViewById<View>(R.id.m2go_registration_005_1_customer_number) != null })

        activity.findViewById<BaseInputView>(R.id.m2go_registration_005_1_customer_number)!!.value = "100001"
        activity.findViewById<BaseInputView>(R.id.m2go_registration_005_1_meter_number)!!.value = "STR-1001"
        assertTrue(Screens.click(Screens.screen(activity), "Weiter"))
        // The message prints the visible texts, so a failed step shows what the screen displayed
        // instead of a bare false.
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { activity.findViewById<View>(R.id.m2go_registration_r006_1_user_login) != null })

        // Each field and its confirmation get the same value, so both confirmations match.
        for (id in listOf(R.id.m2go_registration_r006_1_user_login, R.id.m2go_registration_r006_1_user_login_confirmation))
            activity.findViewById<BaseInputView>(id)!!.value = "neu@example.org"
        for (id in listOf(R.id.m2go_registration_r006_1_user_password, R.id.m2go_registration_r006_1_user_password_confirmation))
            activity.findViewById<BaseInputView>(id)!!.value = "Mond2026!"
        assertTrue(Screens.click(Screens.screen(activity), "Weiter"))
        assertTrue(AppLogin.await { "Marketing-Einwilligung" in AppStart.texts(activity) })
        // offers wanted, no online customer: each switch is sent under its own flag
        val switches = switches(Screens.screen(activity))
        // Setting isChecked fixes the online switch at false whatever its start, while
        // performClick toggles the consent switch, so the expected "true" below relies on that
        // switch starting unchecked.
        switches.getValue("Online-Kunde").isChecked = false
        switches.getValue("Marketing-Einwilligung").performClick()

        assertTrue(Screens.click(Screens.screen(activity), "Weiter"))
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Registrierung abgeschlossen" in AppStart.texts(activity) })
        // single fails the test if no account, or more than one, in the first customer has the new
        // username.
        val account = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("accounts")
            .map { it as JsonObject }.single { it.get("username").asString == "neu@example.org" }
        assertEquals("Mond2026!", account.get("password").asString)
        assertEquals(false, account.get("confirmed").asBoolean)
        val customer = backend.state.getAsJsonArray("customers")[0].asJsonObject
        // asString reads a JSON string or boolean alike, so these hold whichever form the backend
        // stores.
        assertEquals("true", customer.get("marketing_approval").asString)
        assertEquals("false", customer.get("is_online").asString)

        assertTrue(Screens.click(Screens.screen(activity), "Fertig"))
        AppStart.idle()
        assertTrue(AppStart.texts(activity).toString(), activity.findViewById<View>(R.id.m2go_login_004_1_email)?.isShown == true)
    }

    // Collects every SwitchCompat under root, keyed by its label; other leaf views add nothing,
    // and for a shared label the later switch in tree order wins.
    private fun switches(root: View): Map<String, SwitchCompat> = when (root)
    {
        is SwitchCompat -> mapOf(root.text.toString() to root)
        is ViewGroup -> (0 until root.childCount).flatMap { switches(root.getChildAt(it)).toList() }.toMap()
        else -> emptyMap()
    }
}
