/*
 * Builds a per-user settings source from the customer session manager's locations, or passes
 * dashboard settings through unchanged, chosen by kind.
 */
package app.settings2

import app.meter4.MapFunction
import app.dashboard.DashboardSettings
import app.customer2.CustomerRecord
import at.lansarix.android.app.ApplicationImpl
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2

class SettingsFunctions(arity: Int, val kind: Int) : Lambda<Any?>(arity), (Any?) -> Any?
{
    override fun invoke(p1: Any?): Any?
    {
        when (this.kind)
        {
            0 ->
            {
                val user = p1 as CustomerRecord
                // SettingsMapper kind 0 turns each emitted locations list into
                // SettingsObservableData(user, locations, null), so stored settings stay null at
                // this point.
                return (x_2.p() as ApplicationImpl).getCustomerSessionManager().locations.map(MapFunction<Any, Any>(22, SettingsMapper(user, 0)))
            }
            else ->
            {
                // Any input that is not DashboardSettings throws a ClassCastException.
                return p1 as DashboardSettings
            }
        }
    }

    companion object
    {
        val userSettings = SettingsFunctions(1, 0)
        val identity = SettingsFunctions(1, 1)
    }
}
