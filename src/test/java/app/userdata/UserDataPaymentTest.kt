/*
 * Opens "Bankverbindung" and opens the payment spinner by clicking its shown "Lastschrift" text.
 * It picks the second choice, checks that "Selbstzahler" is then shown, and saves. It then polls
 * until the customer's payment_type in the backend is "selfpay".
 */
package app.userdata

import androidx.appcompat.app.AlertDialog
import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import start.AppStart
import start.AppTestRunner

/** The card "Bankverbindung" changes the payment type from direct debit to self-payment. */
@RunWith(AppTestRunner::class)
class UserDataPaymentTest
{
    private val backend = AppStart.backend()
    private val customer get() = backend.state.getAsJsonArray("customers")[0].asJsonObject

    @After
    fun stop() = backend.stop()

    @Test
    fun selfPaymentIsSaved()
    {
        val activity = UserDataScreens.open("Bankverbindung")
        assertTrue(UserDataScreens.click(activity.window.decorView, "Lastschrift"))
        AppStart.idle()
        // the spinner's choice dialog: the second item
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list, 1, 1)
        AppStart.idle()
        // Checked before saving, so the choice must show on screen and not only reach the server.
        assertTrue(AppStart.texts(activity).toString(), "Selbstzahler" in AppStart.texts(activity))
        assertTrue(UserDataScreens.click(activity.window.decorView, "Speichern"))
        // The failure message shows the stored payment_type JSON value.
        assertTrue(customer.get("payment_type").toString(), AppLogin.await { customer.get("payment_type").asString == "selfpay" })
    }
}
