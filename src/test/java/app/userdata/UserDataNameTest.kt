package app.userdata

import androidx.appcompat.app.AlertDialog
import app.login.AppLogin
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import start.AppStart
import start.AppTestRunner

/**
 * The card "Persönliche Daten" shows the customer's first name and surname in their fields
 * (the screen builder keeps the birthdate field hidden, and the name change is not sent); with the
 * connected customer chosen in the overview's filter, that customer's.
 */
@RunWith(AppTestRunner::class)
class UserDataNameTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun namesAreShown()
    {
        val activity = UserDataScreens.open("Persönliche Daten")
        assertEquals("Anna", UserDataScreens.input(activity, R.id.m2go_user_data_004_7_first_name).value)
        assertEquals("Maier", UserDataScreens.input(activity, R.id.m2go_user_data_004_7_last_name).value)

        // back in the overview, its filter's second customer
        activity.onBackPressedDispatcher.onBackPressed()
        AppStart.idle()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppLogin.clickable(activity.window.decorView, "100001: Anna Maier") != null })
        AppLogin.clickable(activity.window.decorView, "100001: Anna Maier")!!.performClick()
        AppStart.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1L)
        AppStart.idle()
        assertTrue(UserDataScreens.click(activity.window.decorView, "Persönliche Daten"))
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { activity.findViewById<ui.form.BaseInputView>(R.id.m2go_user_data_004_7_first_name)?.value == "Karl" })
        assertEquals("Huber", UserDataScreens.input(activity, R.id.m2go_user_data_004_7_last_name).value)
    }
}
