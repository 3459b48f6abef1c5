/*
 * Launches the app, adds a mail app, reports a successful ping and logs in, then opens Feedback
 * from the drawer. It fills the text field and fires the toolbar's send action. The started
 * ACTION_SENDTO intent must go to the feedback address and carry the typed text, followed by the
 * app and Android versions.
 */
package feedback

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import app.login.AppLogin
import app.ui3.FragmentType
import at.lansarix.android.app.ApplicationImpl
import connection.ConnectionMonitor
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/** Logged in and online, the drawer's Feedback screen sends the typed text by e-mail with the app and OS versions. */
@RunWith(AppTestRunner::class)
class FeedbackFragmentTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun feedbackOpensAnEmailWithTextAndVersions()
    {
        val activity = AppStart.launch()
        // a mail app on the device
        val mail = ComponentName("org.example.mail", "org.example.mail.Compose")
        shadowOf(activity.packageManager).addActivityIfNotPresent(mail)
        shadowOf(activity.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto"); addCategory(Intent.CATEGORY_DEFAULT) })
        // The successful ping is reported before login, so the session starts online.
        ConnectionMonitor.getInstance().onPingResult("success")
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn == true })
        val drawer = activity.drawer!!
        val feedback = FragmentType.FRAGMENT_FEEDBACK.id.toLong()
        // Selection waits until the Feedback drawer item is enabled.
        assertTrue(AppLogin.await { drawer.getDrawerItem(feedback)!!.isEnabled })
        drawer.setSelection(feedback, true)
        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is FeedbackFragment && it.isResumed } })

        activity.findViewById<EditText>(R.id.feedback_text)!!.setText("Die App gefällt mir.")
        AppStart.idle()
        // the menu made again (as on a connection change) keeps "send" on while the field holds text
        activity.invalidateOptionsMenu()
        AppStart.idle()
        // A true result shows that the send item was found in the toolbar menu and its action was
        // performed.
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.send, 0))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        // Uri.encode turns the @ into %40, matching the encoded address in the intent's data.
        assertTrue(intent.data.toString(), intent.data.toString().startsWith("mailto:" + Uri.encode("feedback@stadtwerk.example")))
        val body = intent.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body must start with the typed text and contain the app version 24.1.23 and the
        // running Build.VERSION.RELEASE.
        assertTrue(body, body.startsWith("Die App gefällt mir.") && "App-Version: 24.1.23" in body &&
            "Android-Version: ${android.os.Build.VERSION.RELEASE}" in body)
    }
}
