package app.contracts2

import android.os.SystemClock
import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * K5-K8: "Tarif wechseln" on the electricity contract starts the change, "Weiter" shows the offers
 * with their saving, "Auswählen" and "Vertrag abschließen" change the contract on the server, and
 * "Fertig" closes the flow.
 */
@RunWith(AppTestRunner::class)
class ContractChangeTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    private fun tap(activity: at.lansarix.android.app.MainActivityImpl, text: String)
    {
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppLogin.clickable(activity.window.decorView, text) != null })
        SystemClock.sleep(600)
        AppLogin.clickable(activity.window.decorView, text)!!.performClick()
    }

    @Test
    fun tariffChangeRunsToTheEnd()
    {
        val activity = AppLogin.openTile("Verträge")
        tap(activity, "Tarif wechseln")
        tap(activity, "Weiter")

        // K6: the electricity offers, the cheaper one with its saving of 0.02 €/kWh on 3000 kWh
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppStart.texts(activity).containsAll(listOf("Strom Fix 24", "Strom Öko Plus", "60,00 €")) })
        tap(activity, "Auswählen")

        // K7: the confirmation names the chosen tariff; confirming changes the contract on the server
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Strom Fix 24" in AppStart.texts(activity) && "Strom Öko Plus" !in AppStart.texts(activity) })
        tap(activity, "Vertrag abschließen")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Vielen Dank!" in AppStart.texts(activity) })
        val contracts = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("contracts")
        assertTrue(contracts.toString(), contracts.any { it.asJsonObject.get("tariff").asString == "Strom Fix 24" })

        // K8: "Fertig" closes the flow
        tap(activity, "Fertig")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Vielen Dank!" !in AppStart.texts(activity) })
    }
}
