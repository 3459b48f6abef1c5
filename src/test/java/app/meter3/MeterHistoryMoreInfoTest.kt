package app.meter3

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** MH3: the history's slider card expands the meter's type and number with "Mehr anzeigen" and collapses them again. */
@RunWith(AppTestRunner::class)
class MeterHistoryMoreInfoTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun moreInfoExpandsAndCollapsesTheSliderCard()
    {
        val activity = MeterScreens.openHistory()
        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, "Mehr anzeigen") != null })

        AppLogin.clickable(activity.window.decorView, "Mehr anzeigen")!!.performClick()
        AppStart.idle()
        val expanded = AppStart.texts(activity)
        assertTrue(expanded.toString(), expanded.containsAll(listOf("Weniger anzeigen", "Zählerart", "Zählernummer", "STR-1001")))

        AppLogin.clickable(activity.window.decorView, "Weniger anzeigen")!!.performClick()
        AppStart.idle()
        val collapsed = AppStart.texts(activity)
        assertTrue(collapsed.toString(), "Mehr anzeigen" in collapsed && "Zählerart" !in collapsed)
    }
}
