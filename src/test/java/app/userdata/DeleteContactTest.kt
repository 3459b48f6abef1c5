/*
 * Adds a phone contact straight into the backend state and then opens its edit screen from the
 * list. After "Löschen" is pressed, it polls until no contact with that id is left on the server.
 */
package app.userdata

import app.login.AppLogin
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The edit screen of a phone entry (a type whose last entry may go) deletes it on the server. */
@RunWith(AppTestRunner::class)
class DeleteContactTest
{
    private val backend = AppStart.backend()
    private val contacts get() = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("contacts")

    @After
    fun stop() = backend.stop()

    @Test
    fun contactIsDeleted()
    {
        // Inserted before the card is opened, so the list's load can include it.
        contacts.add(JsonObject().apply { addProperty("id", "100001-9"); addProperty("contact_type", "phone"); addProperty("value", "0664 7654321") })
        val activity = UserDataScreens.open("Telefon")
        assertTrue(AppLogin.await { "0664 7654321" in AppStart.texts(activity) })
        AppLogin.clickable(activity.window.decorView, "0664 7654321")!!.performClick()
        // Waits for the edit screen to be resumed before looking for its "Löschen" button.
        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is EditContactFragment && it.isResumed } })
        assertTrue(UserDataScreens.click(activity.window.decorView, "Löschen"))
        assertTrue(contacts.toString(), AppLogin.await { contacts.none { it.asJsonObject.get("id").asString == "100001-9" } })
    }
}
