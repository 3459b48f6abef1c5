/*
 * Opens the "Telefon" card, taps the stored e-mail entry and checks that the edit screen is
 * prefilled with its value. It then replaces the value, saves, and polls until the backend's only
 * contact holds the new value.
 */
package app.userdata

import app.login.AppLogin
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** A contact card of the list opens its edit screen; the changed value is saved on the server. */
@RunWith(AppTestRunner::class)
class EditContactTest
{
    private val backend = AppStart.backend()
    private val contacts get() = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("contacts")

    @After
    fun stop() = backend.stop()

    @Test
    fun contactIsChanged()
    {
        val activity = UserDataScreens.open("Telefon")
        assertTrue(AppLogin.await { "anna.maier@example.org" in AppStart.texts(activity) })
        AppLogin.clickable(activity.window.decorView, "anna.maier@example.org")!!.performClick()
        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is EditContactFragment && it.isResumed } })
        val input = UserDataScreens.input(activity, R.id.m2go_user_data_r004_9_input_contact)
        // The edit screen must show the tapped entry's current value before that value is changed.
        assertEquals("anna.maier@example.org", input.value)
        input.value = "anna@maier.example"
        assertTrue(UserDataScreens.click(activity.window.decorView, "Speichern"))
        // single() fails unless exactly one contact exists, so the save must change the entry
        // instead of adding a second one.
        assertTrue(contacts.toString(), AppLogin.await { contacts.single().asJsonObject.get("value").asString == "anna@maier.example" })
    }
}
