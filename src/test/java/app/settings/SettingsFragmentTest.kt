package app.settings

import android.view.View
import android.view.WindowManager
import app.prefs.PreferenceStore
import app.ui3.FragmentType
import de.daldetra.android.meinsws.master.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** ST4: the drawer's "Einstellungen" opens the settings; the screen protection switch lifts FLAG_SECURE. */
@RunWith(AppTestRunner::class)
class SettingsFragmentTest
{
    @Test
    fun drawerOpensSettingsAndTheSwitchLiftsScreenProtection()
    {
        val backend = AppStart.backend()
        try
        {
            val activity = AppStart.launch()
            activity.drawer!!.setSelection(FragmentType.FRAGMENT_SETTINGS.id.toLong(), true)
            AppStart.idle()
            assertTrue(AppStart.texts(activity).toString(), "Bildschirmschutz" in AppStart.texts(activity))
            val secure = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0 }
            assertTrue(secure())

            activity.findViewById<View>(R.id.screen_protection_switch)!!.findViewById<View>(R.id.switch_button)!!.performClick()
            AppStart.idle()
            assertFalse(secure())
            assertEquals(false, PreferenceStore.getBoolean2("screenProtection", true))
        }
        finally
        {
            backend.stop()
        }
    }
}
