/*
 * Shows a switch in the settings screen for the auto-login credentials stored in shared
 * preferences. The row is visible and checked only while that entry exists. Switching it off
 * removes the entry and redraws the row.
 */
package app.autologin

import android.content.Context
import android.widget.FrameLayout
import app.settings.DocumentLinkListener
import app.settings.SettingsFragment
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView
import de.daldetra.android.meinsws.master.R

/**
 * Settings row of the stored auto-login data. It shows only while login data are stored; turning
 * its switch off deletes them. SettingsFragment inflates v_settings_autologin into it.
 */
class AutoLoginRow(context: Context)
    : FrameLayout(context), DocumentLinkListener
{
    private val storage = context.getSharedPreferences("m2_autologin_storage", 0)

    override val isVisible: Boolean
        get() = storage.getString("m2_autologin_credentials", null) != null

    override fun bindFragment(activityHost: SettingsFragment)
    {
        // Binding shows the row at once in its current state.
        onShow(activityHost)
    }

    override fun onShow(source: SettingsFragment)
    {
        visibility = if (isVisible) VISIBLE else GONE
        findViewById<M2UISimpleSwitchView>(R.id.settings_autologin_switch)?.apply {
            setOnCheckedChange(null)
            setTitle(R.string.settings_autologin_switch)
            setChecked(isVisible)
            // Only a switch to off acts; turning it on stores nothing.
            setOnCheckedChange { checked ->
                if (!checked)
                {
                    storage.edit().remove("m2_autologin_credentials").apply()
                    // Running onShow again hides the row, since the credentials are now gone.
                    onShow(source)
                }
            }
        }
    }
}
