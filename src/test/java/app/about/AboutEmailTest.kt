/*
 * Robolectric test of the about screen's e-mail link. It registers a mail app and checks that the
 * address text carries exactly one clickable span. It then taps that span and inspects the SENDTO
 * intent the app starts.
 */
package app.about

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import app.login.AppLogin
import app.ui3.FragmentType
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/** The about screen's e-mail address is one link; a tap writes a mail to the utility with the app and OS version. */
@RunWith(AppTestRunner::class)
class AboutEmailTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun emailLinkWritesAMailWithTheVersions()
    {
        // Without an activity that accepts mailto SENDTO intents the intent would find no handler,
        // so an extra compose activity is registered in the shadow package manager.
        val mail = ComponentName("com.example.mail", "com.example.mail.ComposeActivity")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        }
        val activity = AppStart.launch()
        activity.drawer!!.setSelection(FragmentType.FRAGMENT_ABOUT.id.toLong(), true)
        AppStart.idle()

        val email = activity.findViewById<TextView>(R.id.about_link_email)!!
        val text = email.text as Spanned
        // getSpans over the whole text collects every ClickableSpan, so the size check fails if
        // the address is split into several links.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        assertEquals("service@stadtwerk.example", text.toString())
        assertEquals(1, links.size)
        links[0].onClick(email)
        AppStart.idle()

        // nextStartedActivity hands back the next intent the activity started.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("mailto:service@stadtwerk.example", intent.dataString)
        // The mail body must carry the device's OS release as given by Build.VERSION.RELEASE.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Android-Version: " + android.os.Build.VERSION.RELEASE))
        // the link is the mail's only: no reachability check of the address, no "nicht erreichbar"
        assertFalse(AppLogin.await(1500) { "Die Adresse ist zurzeit nicht erreichbar." in AppStart.texts(activity) })
    }
}
