package app.contracts2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.AppLogin
import at.lansarix.android.app.ApplicationImpl
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** K1: the logged-in customer taps the home tile "Verträge" and sees the contract list from the stub backend. */
@RunWith(AppTestRunner::class)
class ContractListTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    private fun clickable(view: View, text: String): View? = when
    {
        view is TextView && view.text.toString() == text && view.isShown ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { clickable(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun contractTileOpensTheContractList()
    {
        val activity = AppStart.launch()
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn == true })
        AppLogin.await { "Sie sind angemeldet." !in AppStart.texts(activity) && clickable(activity.window.decorView, "Verträge") != null }

        clickable(activity.window.decorView, "Verträge")!!.performClick()

        val shown = AppLogin.await { "Strom Basis" in AppStart.texts(activity) }
        assertTrue(AppStart.texts(activity).toString(), shown)
    }
}
