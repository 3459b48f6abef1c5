/*
 * Opens the "Adresse" card and checks that the stored street is filled in. It changes the
 * salutation through its choice dialog and rewrites every address field. It then saves and polls
 * the backend's customer object until billing_address carries the new street and the new
 * salutation.
 */
package app.userdata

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

/** The card "Adresse" shows the stored billing address with its salutation, edits both and saves them on the server. */
@RunWith(AppTestRunner::class)
class BillingAddressTest
{
    private val backend = AppStart.backend()
    // Re-read on every access, so the await below sees the state written by the save request.
    private val customer get() = backend.state.getAsJsonArray("customers")[0].asJsonObject

    @After
    fun stop() = backend.stop()

    @Test
    fun addressIsSaved()
    {
        val activity = UserDataScreens.open("Adresse")
        // Local helper that assigns a value to the input view with the given id.
        fun set(id: Int, value: String) { UserDataScreens.input(activity, id).value = value }
        assertTrue(AppStart.texts(activity).toString(), UserDataScreens.input(activity, R.id.m2go_user_data_004_9_street).value == "Hauptstraße")
        // the stored salutation is shown; its choice dialog (the empty one first): "Herr"
        assertTrue(AppStart.texts(activity).toString(), UserDataScreens.click(activity.window.decorView, "Frau"))
        AppStart.idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Index 2 is the third entry of the list. With the empty entry first, that is "Herr", the
        // salutation checked at the end. The preceding click on "Frau" returns false if no shown
        // view holds that text, and that failure prints the screen's texts.
        list.performItemClick(list, 2, 2)
        set(R.id.m2go_user_data_004_9_name1, "Maier")
        set(R.id.m2go_user_data_004_9_name2, "Anna")
        set(R.id.m2go_user_data_004_9_street, "Lindenweg")
        set(R.id.m2go_user_data_004_9_house_number, "7")
        set(R.id.m2go_user_data_004_9_zip, "54321")
        set(R.id.m2go_user_data_004_9_place, "Neustadt")
        assertTrue(UserDataScreens.click(activity.window.decorView, "Speichern"))
        // The ?. on each get keeps a missing key from throwing. The lambda then returns false and
        // the await keeps polling.
        assertTrue(customer.toString(), AppLogin.await { customer.getAsJsonObject("billing_address").let { it.get("street")?.asString == "Lindenweg" && it.get("salutation")?.asString == "Herr" } })
    }
}
