/*
 * Combines a user, their locations and stored dashboard settings into one DashboardSettings. Kind
 * 0 maps the holder's settings subject through ChartDispatchLambda kind 2 together with the
 * incoming data. The other kind builds the merged result and falls back to an empty one, with both
 * flags false, when any of the three inputs is null.
 */
package app.settings2

import app.chart.ChartDispatchLambda
import app.dashboard.DashboardCustomerSettings
import app.dashboard.DashboardSettings
import app.meter4.MapFunction
import app.store.DashboardHolder
import io.reactivex.subjects.BehaviorSubject
import kotlin.jvm.internal.Lambda

class SettingsMerger(val repository: DashboardHolder, val kind: Int) : Lambda<Any?>(1), (Any?) -> Any?
{
    override fun invoke(p1: Any?): Any?
    {
        when (this.kind)
        {
            0 ->
            {
                return (this.repository.settingsSubject as BehaviorSubject<*>).map(MapFunction<Any?, Any>(23, ChartDispatchLambda(p1 as SettingsObservableData, 2)))
            }
            else ->
            {
                val settingsObservableData = p1 as SettingsObservableData

                val user = settingsObservableData.user
                val locations = settingsObservableData.locations
                val storedSettings = settingsObservableData.storedSettings
                // stored settings win; customers without stored settings get defaults, the main customer first
                return if ((user != null) && (locations != null) && (storedSettings != null))
                {
                    // A null username becomes an empty string. Stored entries are matched by
                    // customerNumber, and the first match wins. Only the main customer's default
                    // gets true as its last argument. Example: stored [A], main customer A and
                    // other customers [B] give [stored A, default B].
                    DashboardSettings(user.username.let { if (it == null) { "" } else { it } }, mutableListOf<DashboardCustomerSettings>().also {
                        it.add(storedSettings.customers.find { dashboardCustomerSettings -> dashboardCustomerSettings.customerNumber == user.customer.customerNumber } ?: DashboardHolder.createCustomerSettings(user.customer, locations, true))
                        it.addAll(user.customers.map { customer -> storedSettings.customers.find { dashboardCustomerSettings -> dashboardCustomerSettings.customerNumber == customer.customerNumber } ?: DashboardHolder.createCustomerSettings(customer, locations, false) })
                    }, true, true)
                }
                else
                {
                    DashboardSettings("", emptyList(), false, false)
                }
            }
        }
    }
}
