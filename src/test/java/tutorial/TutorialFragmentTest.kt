package tutorial

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.login.AppLogin
import app.ui3.FragmentType
import connection.ConnectionMonitor
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * At the first start, once the consent is given, the tutorial shows its pages and "Fertig" on the
 * last one closes it; the drawer's "Tutorial" shows it again.
 */
@RunWith(AppTestRunner::class)
class TutorialFragmentTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun firstStartTutorialClosesWithDoneAndTheDrawerShowsItAgain()
    {
        val activity = AppStart.launch()
        val tutorial = { activity.supportFragmentManager.fragments.filterIsInstance<TutorialFragment>().singleOrNull() }
        ConnectionMonitor.getInstance().onPingResult("success")
        // the first start asks for the consent first, unless it is settled
        assertTrue(AppLogin.await { "Bestätigen" in AppStart.texts(activity) || tutorial() != null })
        if (tutorial() == null)
        {
            val consent = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            assertTrue(click(consent.dialog!!.window!!.decorView, "Bestätigen"))
        }
        assertTrue(AppLogin.await { tutorial()?.isResumed == true })

        val first = tutorial()!!
        for (page in 1 until first.mPager.adapter!!.count)
        {
            first.mPager.setCurrentItem(page, false)
            AppStart.idle()
        }
        assertTrue(first.btnDone.visibility == View.VISIBLE)
        // taps within 500 ms of the last throttled tap (the consent's) are dropped
        SystemClock.sleep(600)
        first.btnDone.performClick()
        AppStart.idle()
        assertTrue(tutorial() == null)

        activity.drawer!!.setSelection(FragmentType.FRAGMENT_TUTORIAL.id.toLong(), true)
        AppStart.idle()
        val again = tutorial()!!
        assertTrue(again.isResumed)
        again.dismiss()
        AppStart.idle()
        assertFalse(TutorialFragment.isShowing)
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
