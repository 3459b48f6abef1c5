/*
 * Robolectric test of the terms-of-use link. It opens the about screen from the drawer and taps
 * the link. It then waits until the terms screen is resumed and its progress view is gone, and
 * checks the address the PDF came from.
 */
package about

import android.view.View
import app.login.AppLogin
import app.ui3.FragmentType
import connection.ConnectionMonitor
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The about screen's "Nutzungsbedingungen" loads the terms PDF from the address the backend names. */
@RunWith(AppTestRunner::class)
class M2GoAboutTosFragmentTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun termsOfUseLoadTheBackendsPdf()
    {
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        activity.drawer!!.setSelection(FragmentType.FRAGMENT_ABOUT.id.toLong(), true)
        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, "Nutzungsbedingungen")!!.performClick()
        AppStart.idle()
        // Queried again on every poll; singleOrNull gives null while no single resumed instance
        // exists.
        val screen = { activity.supportFragmentManager.fragments.filterIsInstance<M2GoAboutTosFragment>().singleOrNull { it.isResumed } }
        assertTrue(AppLogin.await { screen() != null })
        // the PDF is loaded into the screen: its progress goes, no error shows
        assertTrue(AppStart.texts(activity).toString(),
            AppLogin.await { screen()!!.requireView().findViewById<View>(R.id.progress)?.isShown == false })
        // The failure message is the URL itself, so a wrong address shows in the report.
        assertTrue(terms.TermsPage.termsUrl, terms.TermsPage.termsUrl!!.endsWith("files/agb.pdf"))
    }
}
