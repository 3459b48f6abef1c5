package app.contracts2

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.login.AppLogin
import at.lansarix.android.app.MainActivityImpl
import at.lansarix.android.m2core.uicomponents.switch_.M2UISwitchView
import broadcast.PdfFragment
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * The confirmation of the offer "Strom Fix 24" shows its annual price and a block per price tier,
 * and a switch per document of the offer;
 * "Vertrag abschließen" is enabled only once the mandatory one is on (its hint turns from the error
 * to "Pflichtangabe"), and a document's button opens its PDF.
 */
@RunWith(AppTestRunner::class)
class ContractConfirmTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    private fun tap(activity: MainActivityImpl, text: String)
    {
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppLogin.clickable(activity.window.decorView, text) != null })
        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, text)!!.performClick()
    }

    private fun switches(view: View): List<M2UISwitchView> = when (view)
    {
        is M2UISwitchView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { switches(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun agreementsGateTheConfirmAndOpenTheirDocument()
    {
        val activity = AppLogin.openTile("Verträge")
        tap(activity, "Tarif wechseln")
        tap(activity, "Weiter")
        tap(activity, "Auswählen")

        val root = activity.window.decorView
        val mandatory = "Ich stimme den Vertragsbedingungen zu."
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { mandatory in AppStart.texts(activity) && "Ich habe die AGB gelesen." in AppStart.texts(activity) })
        // the offer's annual price and its price tiers, one block each
        assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).containsAll(listOf("Jahrespreis", "900,00 €",
            "Preisstufe 1", "Verbrauch ab 0 kWh – 2000 kWh", "31,00 ct/kWh", "Preisstufe 2", "Verbrauch ab 2000 kWh – 100000 kWh")))
        val confirm = AppLogin.clickable(root, "Vertrag abschließen")!!
        assertFalse(confirm.isEnabled)
        assertTrue(AppStart.texts(activity).toString(), "Bitte stimmen Sie allen Pflichtangaben zu." in AppStart.texts(activity))

        // the optional document's switch alone does not enable it, the mandatory one does
        val byTitle = switches(root).associateBy { it.findViewById<TextView>(R.id.text)!!.text.toString() }
        byTitle.getValue("Ich habe die AGB gelesen.").findViewById<SwitchCompat>(R.id.switch_button)!!.performClick()
        AppStart.idle()
        assertFalse(confirm.isEnabled)
        byTitle.getValue(mandatory).findViewById<SwitchCompat>(R.id.switch_button)!!.performClick()
        AppStart.idle()
        assertTrue(confirm.isEnabled)
        assertTrue(AppStart.texts(activity).toString(), "Pflichtangabe" in AppStart.texts(activity) && "Bitte stimmen Sie allen Pflichtangaben zu." !in AppStart.texts(activity))

        // the document's button opens the contract PDF from the server
        byTitle.getValue(mandatory).findViewById<View>(R.id.button)!!.performClick()
        val pdf = { activity.supportFragmentManager.fragments.filterIsInstance<PdfFragment>().firstOrNull { it.isResumed } }
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { pdf() != null })
        assertTrue(pdf()!!.savedArguments!!.getString("PDF_URL")!!.endsWith("/files/vertrag_strom_fix_24.pdf"))
        assertTrue(AppLogin.await { pdf()!!.requireView().findViewById<View>(R.id.progress)!!.visibility == View.GONE })
    }
}
