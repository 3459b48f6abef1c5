package app.userdata

import android.view.View
import app.login.AppLogin
import com.google.gson.JsonArray
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The connected users' add button: customer number plus meter number connects the customer on the server. */
@RunWith(AppTestRunner::class)
class AddConnectedUserTest
{
    private val backend = AppStart.backend()
    private val account get() = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("accounts")[0].asJsonObject

    @After
    fun stop() = backend.stop()

    @Test
    fun customerIsConnected()
    {
        account.add("connected", JsonArray())
        val activity = UserDataScreens.openAccount("Verbundene Kundennummern")
        activity.findViewById<View>(R.id.fab)!!.performClick()
        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is CustomerDataFragment2 && it.isResumed } })
        UserDataScreens.input(activity, R.id.m2go_user_data_r005_1_customer_number).value = "100002"
        UserDataScreens.input(activity, R.id.m2go_user_data_r005_1_meter_number).value = "STR-1002"
        assertTrue(UserDataScreens.click(activity.window.decorView, "Speichern"))
        assertTrue(account.toString(), AppLogin.await { account.getAsJsonArray("connected").any { it.asString == "100002" } })
        // once the app has the answer (its wait dialog gone), back on the list the connected customer is shown
        assertTrue(AppLogin.await { "Bitte warten" !in AppStart.texts(activity) })
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Kundennummer 100002" in AppStart.texts(activity) })
    }
}

