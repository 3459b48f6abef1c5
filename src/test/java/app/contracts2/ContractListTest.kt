package app.contracts2

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The logged-in customer taps the home tile "Verträge" and sees the contract list from the stub backend, its rows under the captions of the contract setup. */
@RunWith(AppTestRunner::class)
class ContractListTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun contractTileOpensTheContractList()
    {
        val activity = AppLogin.openTile("Verträge")

        // the card's rows carry the captions of the contract field setup; the ended contract is marked cancelled with its end
        val shown = AppLogin.await { AppStart.texts(activity).containsAll(listOf("Strom Basis", "Vertragsnummer", "V-1", "Gas Klassik", "Status", "Gekündigt", "Vertragsende", "31.12.2024")) }
        assertTrue(AppStart.texts(activity).toString(), shown)
    }
}
