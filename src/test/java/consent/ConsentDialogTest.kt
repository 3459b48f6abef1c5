package consent

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import app.core.BaseApplication
import app.prefs.PreferenceStore
import app.login.AppLogin
import at.lansarix.android.m2core.domain.features.settings.M2CoreConsentView
import connection.ConnectionMonitor
import connection.ConnectionState
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner
import java.time.Duration

/**
 * At the first start the consent dialog opens once the connection state is known; with
 * notifications and tracking turned off and confirmed, both choices are stored, the dialog closes,
 * is not asked again, and the tutorial follows.
 */
@RunWith(AppTestRunner::class)
class ConsentDialogTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun confirmedConsentIsStoredAndNotAskedAgain()
    {
        val activity = AppStart.launch()
        // the first connection state (the ping's answer, on a background thread) starts the check
        AppLogin.await { ConnectionMonitor.getInstance().state != ConnectionState.PENDING }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ConsentDialogFragment>().single().requireView()

        for (id in listOf(R.id.notifications, R.id.privacy))
            dialog.findViewById<M2CoreConsentView>(id)!!.findViewById<CompoundButton>(R.id.switch_button)!!.performClick()
        findButton(dialog, "Bestätigen").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertFalse(PreferenceStore.getBoolean2("reportingEnabled", true))
        assertFalse(PreferenceStore.getBoolean2("notification_enabled_10000", true))
        assertFalse(BaseApplication.getAppComponent().needToAskForReportingPermission)
        assertEquals(emptyList<ConsentDialogFragment>(), activity.supportFragmentManager.fragments.filterIsInstance<ConsentDialogFragment>())
        assertTrue(AppStart.texts(activity).toString(), "Überspringen" in AppStart.texts(activity))
    }

    private fun findButton(view: View, text: String): Button = when (view)
    {
        is Button -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { runCatching { findButton(view.getChildAt(it), text) }.getOrNull() }.firstOrNull()
        else -> null
    } ?: throw NoSuchElementException(text)
}
