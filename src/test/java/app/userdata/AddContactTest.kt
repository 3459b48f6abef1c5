/*
 * Runs the add-contact flow against a backend started for each test and stopped after it. The test
 * opens the "Telefon" card through UserDataScreens, taps the floating button, picks a type in the
 * spinner's choice dialog, types a value and saves. It then polls the backend's JSON state until
 * the new contact appears.
 */
package app.userdata

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.login.AppLogin
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import start.AppStart
import start.AppTestRunner

/** The contact list's add button: a number entered with the type "phone" is added on the server. */
@RunWith(AppTestRunner::class)
class AddContactTest
{
    private val backend = AppStart.backend()
    // A getter rather than a stored value, so each read walks the backend's current state and sees
    // contacts the app added during the test.
    private val contacts get() = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("contacts")

    @After
    fun stop() = backend.stop()

    @Test
    fun contactIsAdded()
    {
        val activity = UserDataScreens.open("Telefon")
        activity.findViewById<View>(R.id.fab)!!.performClick()
        // Waits until the add screen is resumed, because clicking the spinner before that would
        // find no "mail" text to click.
        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is AddContactFragment && it.isResumed } })
        // the type spinner's choice dialog: the second type
        assertTrue(AppStart.texts(activity).toString(), UserDataScreens.click(activity.window.decorView, "mail"))
        AppStart.idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Position 1 is the second entry of the dialog list, and the final assertion expects it to
        // be stored as contact_type "phone".
        list.performItemClick(list, 1, 1)
        AppStart.idle()
        UserDataScreens.input(activity, R.id.m2go_user_data_r004_9_input_contact).value = "0664 1234567"
        assertTrue(UserDataScreens.click(activity.window.decorView, "Speichern"))
        // Polls until one entry has both the typed value and the type "phone". On failure the
        // message shows the whole contact list.
        assertTrue(contacts.toString(), AppLogin.await { contacts.any { it.asJsonObject.get("value").asString == "0664 1234567" && it.asJsonObject.get("contact_type").asString == "phone" } })
    }
}
