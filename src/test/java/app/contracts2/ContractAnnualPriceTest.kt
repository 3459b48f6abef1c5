package app.contracts2

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.dialog.AlertDialogFragment
import app.login.AppLogin
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import start.AppStart
import start.AppTestRunner
import ui.form.BaseInputView

/** The contract card's menu "Jahresverbrauch eingeben" takes a consumption and the card shows the estimated annual price. */
@RunWith(AppTestRunner::class)
class ContractAnnualPriceTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun enteredConsumptionShowsEstimatedPrice()
    {
        val activity = AppLogin.openTile("Verträge")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "960,00 €" in AppStart.texts(activity) })

        // only the electricity contract (changeable, with an annual price) has a card menu
        shownMenu(activity.window.decorView)!!.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()!!
        assertTrue(popup.menu.getItem(0).title.toString() == "Jahresverbrauch eingeben")
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))

        // Under Robolectric the open dialog's unit field (TextInputLayout suffix) relayouts on every
        // frame, so the looper is stepped only until the dialog's view exists, not idled.
        val field = { (activity.supportFragmentManager.findFragmentByTag(activity.javaClass.name) as? AlertDialogFragment)
            ?.view?.findViewById<BaseInputView>(R.id.m2go_contracts_r004_2_input_primary) }
        var steps = 0
        while (field() == null && steps++ < 500) shadowOf(Looper.getMainLooper()).runOneTask()
        field()!!.value = "4000"
        AppLogin.clickable(field()!!.rootView, "Berechnen")!!.performClick()

        // 4000 kWh at the stub's 0.32 €/kWh
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "1280,00 €" in AppStart.texts(activity) && "960,00 €" !in AppStart.texts(activity) })
    }

    private fun shownMenu(view: View): View? = when
    {
        view.id == R.id.card_menu && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownMenu(view.getChildAt(it)) }
        else -> null
    }
}
