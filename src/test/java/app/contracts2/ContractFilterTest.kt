/*
 * Drives the contract list through its filter screen: once both stub contracts are shown, the
 * toolbar's filter item opens the filter, its "Nur laufende Verträge" switch is flipped, and back
 * returns to the list, which must then show the electricity contract but not the ended gas one.
 */
package app.contracts2

import android.view.View
import app.login.AppLogin
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/** On the contract list (home tile "Verträge") the filter "Nur laufende Verträge" hides the ended contract. */
@RunWith(AppTestRunner::class)
class ContractFilterTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun onlyOngoingFilterHidesEndedContract()
    {
        val activity = AppLogin.openTile("Verträge")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppStart.texts(activity).containsAll(listOf("Strom Basis", "Gas Klassik")) })

        shadowOf(activity).clickMenuItem(R.id.action_filter)
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Nur laufende Verträge" in AppStart.texts(activity) })
        // The switch is looked up only after its label has appeared, so findViewById does not run
        // before the filter screen exists.
        activity.findViewById<View>(R.id.onlyOpenSwitch)!!.performClick()
        activity.onBackPressedDispatcher.onBackPressed()

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Strom Basis" in AppStart.texts(activity) && "Gas Klassik" !in AppStart.texts(activity) })
    }
}
