package app.login

import android.view.View
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.app.MainActivityImpl
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * A customer whose terms must be confirmed again sees the terms PDF from the login's terms URL
 * after the password login; "Akzeptieren" confirms them on the server and the login completes on
 * the home screen.
 */
@RunWith(AppTestRunner::class)
class TermsAcceptTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun termsShownAtLoginAreAcceptedAndTheLoginCompletes()
    {
        customer().addProperty("terms_confirmed", "false")
        val activity = AppStart.launch()
        Screens.online(activity)
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { accept(activity) != null })
        // the PDF from the terms URL of the login is loaded into the screen (its progress goes)
        assertTrue(AppLogin.await { Screens.screen(activity).findViewById<View>(R.id.progress)?.isShown == false })
        accept(activity)!!.performClick()

        assertTrue(AppLogin.await { customer().get("terms_confirmed").asString == "true" })
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { Screens.screen(activity) !is PdfFragment })
        assertEquals(true, session.getState()?.isLoggedIn)
        assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).containsAll(listOf("Zählerstand", "Rechnungen")))
    }

    private fun accept(activity: MainActivityImpl): View? = AppLogin.clickable(activity.window.decorView, "Akzeptieren")

    private fun customer() = backend.state.getAsJsonArray("customers")[0].asJsonObject
}
