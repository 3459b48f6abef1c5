/*
 * Blocks notifications in the shadow NotificationManager before launch, so the first-start
 * consent, confirmed with notifications left on, runs into the blocked state. The test waits until
 * the connection check is no longer pending, then runs the main looper three seconds ahead so the
 * consent dialog is shown, and confirms it. It then expects the explaining dialog and, after its
 * OK, a request for exactly POST_NOTIFICATIONS as recorded by the shadow activity.
 */
package app.dialog

import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import org.robolectric.RuntimeEnvironment
import app.login.AppLogin
import connection.ConnectionMonitor
import connection.ConnectionState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner
import java.time.Duration

/** Notifications chosen at the first start while the system blocks them: a dialog explains the permission, then asks for it. */
@RunWith(AppTestRunner::class)
class PermissionDialogFragmentTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun blockedNotificationsAreExplainedThenRequested()
    {
        val context = RuntimeEnvironment.getApplication()
        // This is set before launch so the app sees notifications as blocked from its very first
        // start.
        shadowOf(context.getSystemService(NotificationManager::class.java)!!).setNotificationsEnabled(false)
        val activity = AppStart.launch()
        AppLogin.await { ConnectionMonitor.getInstance().state != ConnectionState.PENDING }
        // idleFor moves the main looper's clock three seconds ahead and runs the tasks posted with
        // delays inside that span, which a plain idle would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // the consent dialog, notifications left on
        button(activity.window.decorView, activity, "Bestätigen").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppStart.idle()

        val texts = AppStart.texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("Berechtigung erforderlich",
            "Erlauben Sie Benachrichtigungen, damit Sie an Zählerstände und Abschläge erinnert werden.")))
        button(activity.window.decorView, activity, "OK").performClick()
        AppStart.idle()
        // The list comparison fails if any other permission is requested alongside this one, or if
        // no request is recorded at all.
        assertEquals(listOf("android.permission.POST_NOTIFICATIONS"),
            shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList())
    }

    /** The shown button [text] on the activity or one of its dialogs. */
    private fun button(root: View, activity: at.lansarix.android.app.MainActivityImpl, text: String): Button =
        (listOf(root) + activity.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>()
            .mapNotNull { it.dialog?.window?.decorView }).reversed().firstNotNullOf { find(it, text) }

    // This is a depth-first search for a shown Button with exactly this text, and the first hit in
    // child order wins. Because button reverses its roots, the dialogs are searched before the
    // activity's own window.
    private fun find(view: View, text: String): Button? = when (view)
    {
        is Button -> view.takeIf { it.text.toString() == text && it.isShown }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
