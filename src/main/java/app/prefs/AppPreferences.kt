/*
 * Exposes app-wide settings on top of PreferenceStore: a lazily created shared instance, a
 * reporting-permission flag stored through a property delegate, a machine id that is generated
 * once and then persisted, and per-category notification switches. Reporting counts as enabled
 * only once the permission question no longer needs asking.
 */
package app.prefs

import java.util.UUID

open class AppPreferences : PreferenceStore() {
    var needToAskForReportingPermission: Boolean by ReportingPermissionProperty(this)
    var lastVersionFirstTimeAGBShown: String? by StringPreference("version_last_agb_shown", null)

    /**
     * A stored preference wins over the config file value. If neither holds a value, or the value
     * is "none", a fresh random UUID is created and saved, so later reads return the same id.
     */
    val appMachineId: String
        get() {
            var configString: String? = null
            val storedId = PreferenceStore.getConfigString(this, AppPreferences.APP_MACHINE_ID_KEY)
            if (storedId != null && storedId != AppPreferences.APP_MACHINE_ID_DEFAULT) {
                configString = storedId
            }
            if (configString != null) {
                return configString
            }
            val id = UUID.randomUUID().toString()
            PreferenceStore.putString2(AppPreferences.APP_MACHINE_ID_KEY, id)
            return id
        }

    val isReportingEnabled: Boolean
        get() {
            return if (!needToAskForReportingPermission) PreferenceStore.getBoolean2("reportingEnabled", true) else false
        }

    companion object {
        private const val APP_MACHINE_ID_DEFAULT = "none"
        private const val APP_MACHINE_ID_KEY = "app_machine_id"

        @JvmField
        val NOTIFICATION_KEY_PREFIX = "notification_enabled_"
        @JvmField
        val EXTERN_IP_KEY = "own_extern_ip"
        @JvmField
        val CARD_ORDER_STATE_KEY = "NEW_CARD_ORDER_STATE"

        val instance: AppPreferences by lazy { AppPreferences() }

        fun isNotificationEnabled(category: Int): Boolean {
            return PreferenceStore.getBoolean2("$NOTIFICATION_KEY_PREFIX$category", true)
        }
    }
}
