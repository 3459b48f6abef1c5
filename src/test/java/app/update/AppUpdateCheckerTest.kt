package app.update

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.AppLogin
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import start.AppStart
import start.AppTestRunner

/** The update check that the app runs when it is online, against Play's update manager. */
@RunWith(AppTestRunner::class)
class AppUpdateCheckerTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    private fun play() = AppUpdateManagerFactory.create(RuntimeEnvironment.getApplication()) as FakeAppUpdateManager

    /** An update that is more than a day old starts the flexible update flow. */
    @Test
    fun staleUpdateStartsFlexibleFlow()
    {
        play().setUpdateAvailable(2401024, AppUpdateType.FLEXIBLE)
        play().setClientVersionStalenessDays(2)
        AppStart.launch()
        assertTrue(AppLogin.await { play().isConfirmationDialogVisible })
    }

    /** An urgent update opens the update screen, whose button starts the immediate update flow. */
    @Test
    fun urgentUpdateOpensUpdateScreen()
    {
        play().setUpdateAvailable(2401024, AppUpdateType.IMMEDIATE)
        play().setUpdatePriority(5)
        val activity = AppStart.launch()
        assertTrue(AppLogin.await { activity.supportFragmentManager.fragments.any { it is UpdateFragment && it.isResumed } })
        assertTrue(AppStart.texts(activity).toString(), "Neue Version verfügbar" in AppStart.texts(activity))

        assertTrue(click(activity.window.decorView, "Aktualisieren"))
        assertTrue(play().isImmediateFlowVisible)
    }

    /** Clicks the clickable view that holds the visible text [text]. */
    private fun click(root: View, text: String): Boolean
    {
        if (root is TextView && root.text.toString() == text && root.isShown)
        {
            var v: View? = root
            while (v != null && !v.isClickable) v = v.parent as? View
            return (v ?: root).performClick()
        }
        if (root is ViewGroup) for (i in 0 until root.childCount) if (click(root.getChildAt(i), text)) return true
        return false
    }
}
