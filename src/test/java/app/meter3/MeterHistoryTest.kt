package app.meter3

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * From the meter list (home tile "Zählerstand") a tap on a meter's card opens its history: the
 * slider card shows the latest reading of meter STR-1001 with its unit, trend and reading period.
 */
@RunWith(AppTestRunner::class)
class MeterHistoryTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun meterCardOpensItsHistory()
    {
        val activity = MeterScreens.openHistory()

        val shown = AppLogin.await { AppStart.texts(activity).containsAll(listOf("Zählerstandsverlauf", "Dezember 2026", "15.11.2026 – 15.12.2026")) }
        assertTrue(AppStart.texts(activity).toString(), shown)
        // the counter's value with its unit, and under it the trend: the difference to the reading before
        assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).containsAll(listOf("18.125 kWh", "250 ")))
    }
}
