package start

import android.os.Looper
import app.prefs.ThrottledClickListener
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import at.lansarix.android.app.MainActivityImpl
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend
import java.io.File

/**
 * The app's start for tests (run them with [AppTestRunner]): the stub backend with its starting data,
 * the app pointed at it through the Remote Config stand-in, and the launcher activity as the manifest
 * names it.
 */
object AppStart
{
    fun backend(): StubBackend
    {
        val backend = StubBackend(File("stubs/backend/data.json").reader()).start()
        System.setProperty("remoteconfig.customer_base_url", backend.baseUrl)
        System.setProperty("remoteconfig.test_base_url", backend.baseUrl)
        System.getProperties().putAll(backend.pingSettings)
        return backend
    }

    fun launch(): MainActivityImpl
    {
        val activity = Robolectric.buildActivity(MainActivityImpl::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * Runs the main looper's due tasks. A user's next tap comes well after that, so the app's tap
     * throttle (500 ms of wall-clock time, shared by all throttled views) is cleared: on a fast
     * machine the test's taps came within it and were dropped.
     */
    fun idle()
    {
        shadowOf(Looper.getMainLooper()).idle()
        ThrottledClickListener::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    /** The texts shown on the activity and its open dialogs. */
    fun texts(activity: MainActivityImpl): List<String>
    {
        val windows = arrayListOf(activity.window.decorView)
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .mapNotNullTo(windows) { it.dialog?.window?.decorView }
        return windows.flatMap { visibleTexts(it) }
    }

    private fun visibleTexts(view: View): List<String> = when
    {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
