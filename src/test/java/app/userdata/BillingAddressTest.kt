package app.userdata

import app.login.AppLogin
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** U3: the card "Adresse" edits the billing address and saves it on the server. */
@RunWith(AppTestRunner::class)
class BillingAddressTest
{
    private val backend = AppStart.backend()
    private val customer get() = backend.state.getAsJsonArray("customers")[0].asJsonObject

    @After
    fun stop() = backend.stop()

    @Test
    fun addressIsSaved()
    {
        val activity = UserDataScreens.open("Adresse")
        fun set(id: Int, value: String) { UserDataScreens.input(activity, id).value = value }
        set(R.id.m2go_user_data_004_9_name1, "Maier")
        set(R.id.m2go_user_data_004_9_name2, "Anna")
        set(R.id.m2go_user_data_004_9_street, "Lindenweg")
        set(R.id.m2go_user_data_004_9_house_number, "7")
        set(R.id.m2go_user_data_004_9_zip, "54321")
        set(R.id.m2go_user_data_004_9_place, "Neustadt")
        assertTrue(UserDataScreens.click(activity.window.decorView, "Speichern"))
        assertTrue(customer.toString(), AppLogin.await { customer.getAsJsonObject("billing_address").get("street")?.asString == "Lindenweg" })
    }
}
