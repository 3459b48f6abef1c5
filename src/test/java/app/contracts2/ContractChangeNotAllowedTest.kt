package app.contracts2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.AppLogin
import app.cards.CardItemView
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * A contract whose change the server does not allow (Gas Klassik, contract_change_available
 * false) gets no "Tarif wechseln" on its card, while the changeable one (Strom Basis) has it.
 */
@RunWith(AppTestRunner::class)
class ContractChangeNotAllowedTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    private fun texts(view: View): List<String> = when
    {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The texts of the contract card titled [title] under [view]. */
    private fun card(view: View, title: String): List<String>? = when
    {
        view is TextView && view.text.toString() == title ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it is CardItemView }?.let { texts(it) }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { card(view.getChildAt(it), title) }
        else -> null
    }

    @Test
    fun unchangeableContractOffersNoTariffChange()
    {
        val activity = AppLogin.openTile("Verträge")
        val root = activity.window.decorView
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { card(root, "Strom Basis") != null && card(root, "Gas Klassik") != null })

        assertTrue(card(root, "Strom Basis").toString(), "Tarif wechseln" in card(root, "Strom Basis")!!)
        // its card shows its buttons (Details), but not the change
        assertTrue(card(root, "Gas Klassik").toString(), "Details" in card(root, "Gas Klassik")!!)
        assertFalse(card(root, "Gas Klassik").toString(), "Tarif wechseln" in card(root, "Gas Klassik")!!)
    }
}
