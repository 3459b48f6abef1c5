package contact

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui3.FragmentType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/** On a phone with a dialer, a phone row of the drawer's contact screen starts a dial intent for its number. */
@RunWith(AppTestRunner::class)
class ContactPhoneTest
{
    @Test
    fun phoneRowDialsItsNumber()
    {
        val backend = AppStart.backend()
        try
        {
            val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
            packages.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
            val dialer = ComponentName("com.example.dialer", "com.example.dialer.DialActivity")
            packages.addActivityIfNotPresent(dialer)
            packages.addIntentFilterForActivity(dialer, IntentFilter(Intent.ACTION_DIAL).apply { addCategory(Intent.CATEGORY_DEFAULT) })
            packages.addIntentFilterForActivity(dialer, IntentFilter(Intent.ACTION_DIAL).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tel") })

            val activity = AppStart.launch()
            activity.drawer!!.setSelection(FragmentType.FRAGMENT_CONTACT.id.toLong(), true)
            AppStart.idle()
            // the card's header and its one phone row both show the title; the row is the last
            rows(activity.window.decorView, "Kundenservice").last().performClick()
            AppStart.idle()

            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_DIAL, intent.action)
            assertEquals("tel:+49 000 000000", intent.data.toString())
            assertEquals("com.example.dialer", intent.`package`)
        }
        finally
        {
            backend.stop()
        }
    }

    /** The clickable views (or clickable parents) of every shown text [text] under [view]. */
    private fun rows(view: View, text: String): List<View> = when
    {
        view is TextView && view.text.toString() == text && view.isShown ->
            listOfNotNull(generateSequence(view as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() })
        view is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it), text) }
        else -> emptyList()
    }
}
