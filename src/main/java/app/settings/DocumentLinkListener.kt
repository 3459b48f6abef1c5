package app.settings

/**
 * A section of the settings screen. SettingsFragment adds each visible section with a divider,
 * binds it once and refreshes it on every resume.
 */
interface DocumentLinkListener
{
    val isVisible: Boolean

    fun bindFragment(activityHost: SettingsFragment)

    fun onShow(source: SettingsFragment)
}
