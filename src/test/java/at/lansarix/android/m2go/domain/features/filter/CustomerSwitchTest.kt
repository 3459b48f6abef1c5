package at.lansarix.android.m2go.domain.features.filter

import androidx.appcompat.app.AlertDialog
import app.login.AppLogin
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
 * H8: the filter card of a list screen (v_cardview_filter) offers the logged-in customer and the
 * connected one; choosing the connected customer in its spinner shows that customer's meters.
 */
@RunWith(AppTestRunner::class)
class CustomerSwitchTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun choosingTheConnectedCustomerShowsItsMeters()
    {
        WorkStart.start() // the meter list's reminder card reaches WorkManager
        val activity = AppLogin.openTile("Zählerstand")
        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, "STR-1001") != null })

        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, "100001: Anna Maier")!!.performClick()
        AppStart.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 1, 1L)

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "FW-4001" in AppStart.texts(activity) })
        val texts = AppStart.texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("100002: Karl Huber", "STR-1002")))
        assertFalse(texts.toString(), "STR-1001" in texts)
    }
}
