/*
 * Registers a mail app for mailto, opens the drawer's contact screen and taps its "E-Mail" card.
 * It then types into the feedback form, sends it from the menu and checks the intent that was
 * started.
 */
package contact

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.EditText
import app.login.AppLogin
import app.ui3.FragmentType
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/** The contact screen's e-mail card opens the feedback form, which mails the typed text to the contact's address. */
@RunWith(AppTestRunner::class)
class ContactEmailTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun emailCardMailsTheFormToTheContact()
    {
        // Registered so that an ACTION_SENDTO intent with a mailto URI resolves to an activity;
        // the filter carries CATEGORY_DEFAULT, which implicit activity starts are matched against.
        val mail = ComponentName("com.example.mail", "com.example.mail.ComposeActivity")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        }
        val activity = AppStart.launch()
        activity.drawer!!.setSelection(FragmentType.FRAGMENT_CONTACT.id.toLong(), true)
        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, "E-Mail")!!.performClick()
        // The form is awaited until it is resumed, before its text field is filled.
        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is ContactFeedbackFragment && it.isResumed } })

        activity.findViewById<EditText>(R.id.feedback_text)!!.setText("Mein Zähler ist defekt.")
        AppStart.idle()
        shadowOf(activity).clickMenuItem(R.id.send)
        AppStart.idle()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        // The address's @ appears percent-encoded as %40, and a query follows after the ?.
        assertTrue(intent.dataString, intent.dataString!!.startsWith("mailto:service%40stadtwerk.example?"))
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Mein Zähler ist defekt."))
    }
}
