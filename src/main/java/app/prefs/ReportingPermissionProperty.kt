/*
 * Backs a Boolean property with the ask_for_reporting_permission key. Plain reads prefer the
 * stored value over the config file default, and writes go straight to the preferences.
 */
package app.prefs

class ReportingPermissionProperty(val prefs: PreferenceStore) :
    PreferenceDelegate<Boolean>("ask_for_reporting_permission", null) {

    override fun readValue(key: String): Boolean =
        PreferenceStore.getBooleanConfig(prefs, key)

    override fun readValueOrDefault(key: String, default: Boolean): Boolean =
        PreferenceStore.getBoolean2(key, default)

    override fun writeValue(key: String, value: Boolean)
    {
        PreferenceStore.putBoolean2(key, value)
    }
}
