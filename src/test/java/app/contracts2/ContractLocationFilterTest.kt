package app.contracts2

import androidx.appcompat.app.AlertDialog
import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import start.AppStart
import start.AppTestRunner

/**
 * The filter by customer and location: on the contract list the filter card switches to the connected
 * customer, whose contract lies at its first location; choosing its second location, which holds
 * no contract, leaves the list empty.
 */
@RunWith(AppTestRunner::class)
class ContractLocationFilterTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    private fun choose(activity: at.lansarix.android.app.MainActivityImpl, shown: String, index: Int)
    {
        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, shown)!!.performClick()
        AppStart.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, index.toLong())
    }

    @Test
    fun choosingALocationFiltersTheContracts()
    {
        val activity = AppLogin.openTile("Verträge")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Strom Basis" in AppStart.texts(activity) && AppLogin.clickable(activity.window.decorView, "100001: Anna Maier") != null })

        choose(activity, "100001: Anna Maier", 1)
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppStart.texts(activity).containsAll(listOf("Strom Öko", "Hauptstraße 2")) && "Strom Basis" !in AppStart.texts(activity) })

        choose(activity, "Hauptstraße 2", 1)
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Gartenweg 5" in AppStart.texts(activity) && "Strom Öko" !in AppStart.texts(activity) && "Es sind keine Verträge vorhanden." in AppStart.texts(activity) })
    }
}
