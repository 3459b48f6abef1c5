package app.contracts2

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.login.AppLogin
import at.lansarix.android.m2core.uicomponents.switch_.M2UISwitchView
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * "Tarif wechseln" on the electricity contract starts the change, "Weiter" shows the offers
 * with their saving, "Auswählen", the agreement and "Vertrag abschließen" change the contract on the server, and
 * "Fertig" closes the flow back to the list, which shows the new contract and the old one ended.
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

    /** Switches on the agreement titled [title] under [view]. */
    private fun agree(view: View, title: String): Boolean = when (view)
    {
        is M2UISwitchView -> (view.findViewById<TextView>(R.id.text)!!.text.toString() == title)
            .also { if (it) view.findViewById<SwitchCompat>(R.id.switch_button)!!.performClick() }
        is ViewGroup -> (0 until view.childCount).any { agree(view.getChildAt(it), title) }
        else -> false
    }

    @Test
    fun tariffChangeRunsToTheEnd()
    {
        val activity = AppLogin.openTile("Verträge")
        tap(activity, "Tarif wechseln")
        tap(activity, "Weiter")

        // the electricity offers, the cheaper one with its saving of 0.02 €/kWh on 3000 kWh
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppStart.texts(activity).containsAll(listOf("Strom Fix 24", "Strom Öko Plus", "60,00 €")) })
        tap(activity, "Auswählen")

        // the confirmation names the chosen tariff; confirming changes the contract on the server
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Strom Fix 24" in AppStart.texts(activity) && "Strom Öko Plus" !in AppStart.texts(activity) })
        assertTrue(AppLogin.await { agree(activity.window.decorView, "Ich stimme den Vertragsbedingungen zu.") })
        tap(activity, "Vertrag abschließen")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Vielen Dank!" in AppStart.texts(activity) })
        val contracts = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("contracts")
        assertTrue(contracts.toString(), contracts.any { it.asJsonObject.get("tariff").asString == "Strom Fix 24" })

        // "Fertig" closes the flow, back to the list, which holds the new contract at its annual price
        tap(activity, "Fertig")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Vielen Dank!" !in AppStart.texts(activity) && AppStart.texts(activity).containsAll(listOf("Strom Fix 24", "900,00 €", "V-1-O1")) })
        // the old contract ended today: marked cancelled with its end, and only the new one offers "Tarif wechseln"
        val today = java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.GERMANY).format(java.util.Date())
        val texts = AppStart.texts(activity)
        assertTrue(texts.toString(), texts.count { it == "Gekündigt" } == 2 && today in texts && texts.count { it == "Tarif wechseln" } == 1)
    }
}
