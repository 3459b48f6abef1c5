package app.consumption

import androidx.fragment.app.DialogFragment
import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import start.AppStart
import start.AppTestRunner

/**
 * The estimate's card "Abschläge anpassen" opens the electricity part of the monthly down
 * payment, its stepper set to the recommended amount (77,33 € against 60 € so far); "Abschlag
 * ändern" and the confirmation of the due date store that part on the server; the app reports
 * the change and shows the saved amount as the last down payment.
 */
@RunWith(AppTestRunner::class)
class ActualConsumptionDownPaymentTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun recommendedDownPaymentIsStored()
    {
        val activity = ActualConsumptionPath.openEstimate("Abschläge anpassen")
        assertTrue(ActualConsumptionPath.resumed(activity, ActualConsumptionFragment4::class.java))
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            AppStart.texts(activity).containsAll(listOf("Teilabschlag Strom", "Empfohlener Abschlag", "77 €", "Bisheriger Abschlag", "60 €")) })
        ActualConsumptionPath.tap(activity, "Abschlag ändern")

        val dialog = { activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull { d ->
            d.dialog?.window?.decorView?.let { AppLogin.clickable(it, "Übernehmen") } != null } }
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { dialog() != null && "Möchten Sie den Abschlag zum 15.03.2026 ändern?" in AppStart.texts(activity) })
        AppLogin.clickable(dialog()!!.dialog!!.window!!.decorView, "Übernehmen")!!.performClick()

        assertTrue(AppLogin.await { ShadowToast.getTextOfLatestToast() == "Ihre Abschläge wurden geändert." && "Bitte warten" !in AppStart.texts(activity) })
        // the card now holds the saved amount as the last down payment
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Bisheriger Abschlag" in AppStart.texts(activity) && "60 €" !in AppStart.texts(activity) })
        val amount = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("down_payments")[0].asJsonObject
        assertEquals("77.33", amount.getAsJsonArray("partial_amounts")[0].asJsonObject.get("original_value").asString)
        assertEquals("112.33", amount.get("original_value").asString)
    }
}
