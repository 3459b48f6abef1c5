package app.about

import app.ui3.FragmentType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** F3: the drawer's "Über" item opens the about screen with the app version and the utility's contacts. */
@RunWith(AppTestRunner::class)
class AboutFragmentTest
{
    @Test
    fun drawerOpensAboutWithVersionAndContacts()
    {
        val backend = AppStart.backend()
        try
        {
            val activity = AppStart.launch()
            activity.drawer!!.setSelection(FragmentType.FRAGMENT_ABOUT.id.toLong(), true)
            AppStart.idle()
            val texts = AppStart.texts(activity)
            assertTrue(texts.toString(), texts.containsAll(listOf("Version 24.1.23", "service@stadtwerk.example",
                "Datenschutzerklärung", "Nutzungsbedingungen", "Open-Source-Lizenzen")))
        }
        finally
        {
            backend.stop()
        }
    }
}
