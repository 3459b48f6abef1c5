/*
 * Holds one customer's identity fields and its per-location dashboard settings.
 */
package app.dashboard

data class DashboardCustomerSettings(
  val customerId: String,
  val customerNumber: String,
  val customerName: String,
  val locations: List<DashboardLocationSettings>
)
