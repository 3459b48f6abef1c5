package app.store

import app.customer2.Customer
import app.dashboard.DashboardCustomerSettings
import app.dashboard.DashboardLocationSettings
import app.dashboard.DashboardSettings
import app.meter2.Location2
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds the home screen's dashboard settings. The provider factory fills settingsSubject with the
 * stored settings before it merges them with the signed-in user's customers and locations.
 */
class DashboardHolder(val kind: Int, val loaded: Boolean)
{
    var settingsSubject: BehaviorSubject<DashboardSettings>? = null

    companion object
    {
        /**
         * Default settings for a customer that has none stored: each of the customer's locations
         * enabled, with no energy settings yet.
         */
        @JvmStatic
        fun createCustomerSettings(customer: Customer, locations: List<*>, main: Boolean): DashboardCustomerSettings
        {
            val own = locations.filterIsInstance<Location2>().filter { it.customerId == customer.customerId }
            return DashboardCustomerSettings(
                customer.customerId,
                customer.customerNumber,
                customer.fullName,
                own.map { DashboardLocationSettings(it.id, it.getDisplayAddress(), true, HashMap()) }
            )
        }
    }
}
