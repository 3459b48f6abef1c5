package start

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The app starts from its launcher activity: the home tiles, and at the first start the tutorial. */
@RunWith(AppTestRunner::class)
class AppStartTest
{
    @Test
    fun firstStartShowsHomeTilesAndTutorial()
    {
        val backend = AppStart.backend()
        try
        {
            val texts = AppStart.texts(AppStart.launch())
            assertTrue(texts.toString(), texts.containsAll(listOf("Zählerstand", "Rechnungen", "Verbrauch", "Postfach")))
            assertTrue(texts.toString(), "Überspringen" in texts)
        }
        finally
        {
            backend.stop()
        }
    }
}
