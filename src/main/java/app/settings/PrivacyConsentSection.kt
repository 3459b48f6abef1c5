/*
 * Binds the privacy consent view: the header link depends on a boolean config, the description
 * gets an easter-egg click, and the switch reflects and updates the reporting flag. Binding is
 * repeated on every onShow, so the switch is re-read from the stored flag each time the screen is
 * shown.
 */
package app.settings

import android.content.Context
import app.clicks.ButtonClickListener
import app.core.BaseApplication
import app.login.UiActionLambda
import app.prefs.UiUtils
import at.lansarix.android.m2core.domain.features.settings.M2CoreConsentView
import de.daldetra.android.meinsws.master.R

/**
 * Settings section with the privacy link, title and reporting switch.
 */
class PrivacyConsentSection(context: Context)
    : M2CoreConsentView(context, null, 0, 0), DocumentLinkListener
{
    override val isVisible = true

    override fun bindFragment(activityHost: SettingsFragment)
    {
        bindPrivacySettings(activityHost)
    }

    override fun onShow(source: SettingsFragment)
    {
        bindPrivacySettings(source)
    }

    private fun bindPrivacySettings(activityHost: SettingsFragment)
    {
        // bind privacy link
        val showGooglePrivacyLink =
            BaseApplication.getAppComponent().readBooleanConfig(GOOGLE_CONFIG_LINK_KEY, true)
        // The config defaults to true when the key is missing. When it is false, the header is
        // made INVISIBLE, so it keeps its layout space.
        when (showGooglePrivacyLink)
        {
            true ->
            {
                headerView.value.setOnClickListener(ButtonClickListener(12))
            }

            else ->
            {
                headerView.value.visibility = INVISIBLE
            }
        }
        val easterEggListener = UiActionLambda(28, this, activityHost)
        UiUtils.setEasterEggClick(descriptionView.value, easterEggListener)
        // bind reporting switch
        getSwitchView().setChecked(BaseApplication.getAppComponent().isReportingEnabled)
        getSwitchView().setTitle(R.string.settings_privacy_switch)
        getSwitchView().setOnCheckedChange(ReportingToggleListener.getInstance())
    }

    companion object
    {
        private const val GOOGLE_CONFIG_LINK_KEY = "settings_privacy_link"
    }
}
