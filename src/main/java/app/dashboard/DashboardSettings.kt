/*
 * Holds a user's per-customer dashboard settings and the invoice and contract visibility flags.
 */
package app.dashboard

data class DashboardSettings(
    val userId: String,
    val customers: List<DashboardCustomerSettings>,
    val showInvoiceInfo: Boolean,
    val showContractInfo: Boolean
)
