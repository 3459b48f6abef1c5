/*
 * Opens "Einwilligungen" and toggles the e-mail switch of the consent fragment by clicking its
 * inner SwitchCompat. It then saves and polls until the backend's marketing object stores "mail"
 * as the string "true".
 */
package app.userdata

import androidx.appcompat.widget.SwitchCompat
import app.login.AppLogin
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The card "Einwilligungen": consent to marketing by e-mail is switched on and saved on the server. */
@RunWith(AppTestRunner::class)
class MarketingConsentTest
{
    private val backend = AppStart.backend()
    private val marketing get() = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonObject("marketing")

    @After
    fun stop() = backend.stop()

    @Test
    fun emailConsentIsSaved()
    {
        val activity = UserDataScreens.open("Einwilligungen")
        val screen = activity.supportFragmentManager.fragments.filterIsInstance<MarketingConsentFragment>().single()
        // A click toggles the switch from its shown state. The test therefore needs that state to
        // be off, so that a single click turns it on.
        screen.marketingEmailSwitch.findViewById<SwitchCompat>(R.id.switch_button)!!.performClick()
        assertTrue(UserDataScreens.click(activity.window.decorView, "Speichern"))
        assertTrue(marketing.toString(), AppLogin.await { marketing.get("mail").asString == "true" })
    }
}
