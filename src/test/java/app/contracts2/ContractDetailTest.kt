package app.contracts2

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** On the contract list (home tile "Verträge") a card's "Details" opens that contract's prices and location. */
@RunWith(AppTestRunner::class)
class ContractDetailTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun detailsButtonOpensContract()
    {
        val activity = AppLogin.openTile("Verträge")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppStart.texts(activity).containsAll(listOf("Strom Basis", "Gas Klassik")) })

        // the first card (sorted by energy type) is the gas contract; its "Details" opens the contract's detail screen
        AppLogin.clickable(activity.window.decorView, "Details")!!.performClick()

        val shown = AppLogin.await { AppStart.texts(activity).containsAll(listOf("Vertragsdetails", "Gas Klassik", "Verbrauchsstelle", "Hauptstraße 1")) && "Strom Basis" !in AppStart.texts(activity) }
        assertTrue(AppStart.texts(activity).toString(), shown)
    }
}
