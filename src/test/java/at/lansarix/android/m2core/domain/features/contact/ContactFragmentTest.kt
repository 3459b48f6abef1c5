/*
 * Launches the app without logging in, selects the drawer's contact item, and checks the screen's
 * texts for the headings and a phone number. The backend is started and stopped inside the test,
 * and the finally block stops it even when an assertion fails.
 */
package at.lansarix.android.m2core.domain.features.contact

import app.ui3.FragmentType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The drawer's "Kontakt" item lists the utility's contacts from the Remote Config contact_manager_config. */
@RunWith(AppTestRunner::class)
class ContactFragmentTest
{
    @Test
    fun drawerOpensTheContactsFromRemoteConfig()
    {
        val backend = AppStart.backend()
        try
        {
            val activity = AppStart.launch()
            activity.drawer!!.setSelection(FragmentType.FRAGMENT_CONTACT.id.toLong(), true)
            AppStart.idle()
            val texts = AppStart.texts(activity)
            assertTrue(texts.toString(), texts.containsAll(listOf("Wir sind für Sie da", "Kundenservice", "E-Mail")))
            // startsWith allows further text after the number in the same view.
            assertTrue(texts.toString(), texts.any { it.startsWith("+49 000 000000") })
        }
        finally
        {
            backend.stop()
        }
    }
}
