package app.security

import connection.ConnectionMonitor
import downpayment.DownPaymentRepository

/**
 * The helpers of UiHelpers.kt in the form the screen actions call them (AppExtensions.x(...)).
 */
object AppExtensions {

    @JvmStatic
    fun logDebug(tag: String, message: String) = app.security.logDebug(tag, message)

    @JvmStatic
    fun connectionMonitor(): ConnectionMonitor = connectionMonitor

    /** The down payments of [customerNumber] at [locationId] for the energy type group [group], as the consumption screens observe them. */
    @JvmStatic
    fun loadActualConsumptions(repository: DownPaymentRepository, customerNumber: String?, locationId: String?, group: String) =
        app.energy.observeEnergyData(repository, customerNumber, locationId, group)
}
