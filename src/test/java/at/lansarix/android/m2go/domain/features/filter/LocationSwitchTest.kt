package at.lansarix.android.m2go.domain.features.filter

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.cards.CardContainerView
import app.login.AppLogin
import at.lansarix.android.app.MainActivityImpl
import app.worker.WorkStart
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import start.AppStart
import start.AppTestRunner

/**
 * Choosing the connected customer in the filter card's spinner shows that customer's meters; it
 * has two locations, and after choosing that customer the location spinner
 * of the filter card offers both, and choosing the second shows that location's meter only, and
 * still does after going back from that meter's history.
 */
@RunWith(AppTestRunner::class)
class LocationSwitchTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun choosingAnotherLocationShowsItsMeters()
    {
        WorkStart.start() // the meter list's reminder card reaches WorkManager
        val activity = AppLogin.openTile("Zählerstand")
        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, "STR-1001") != null })
        chooseSecond(activity, "100001: Anna Maier")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "FW-4001" in AppStart.texts(activity) })
        val customerTexts = AppStart.texts(activity)
        assertTrue(customerTexts.toString(), customerTexts.containsAll(listOf("100002: Karl Huber", "STR-1002")))
        assertFalse(customerTexts.toString(), "STR-1001" in customerTexts)

        chooseSecond(activity, "Hauptstraße 2")

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "WAS-3002" in AppStart.texts(activity) })
        val texts = AppStart.texts(activity)
        assertTrue(texts.toString(), "Gartenweg 5" in texts)
        assertFalse(texts.toString(), "FW-4001" in texts || "STR-1001" in texts)

        // the meter's history and back: the chosen location stays, with its meter
        generateSequence(AppLogin.clickable(activity.window.decorView, "WAS-3002")) { it.parent as? View }.first { it is CardContainerView }.performClick()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Zählerstandsverlauf" in AppStart.texts(activity) })
        activity.onBackPressed()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppLogin.clickable(activity.window.decorView, "WAS-3002") != null })
        assertFalse(AppStart.texts(activity).toString(), AppLogin.await(3000) { "STR-1002" in AppStart.texts(activity) })
        assertTrue(AppStart.texts(activity).toString(), "Gartenweg 5" in AppStart.texts(activity))
    }

    /** Taps the spinner showing [shown] and picks the second entry of its list. */
    private fun chooseSecond(activity: MainActivityImpl, shown: String)
    {
        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, shown)!!.performClick()
        AppStart.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1L)
    }
}
