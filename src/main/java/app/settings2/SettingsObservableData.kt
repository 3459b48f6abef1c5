/*
 * Carries a nullable user, location list and stored dashboard settings between mapping steps.
 */
package app.settings2

import app.customer2.CustomerRecord
import app.dashboard.DashboardSettings

data class SettingsObservableData(val user: CustomerRecord?, val locations: List<*>?, val storedSettings: DashboardSettings?)
{
}
