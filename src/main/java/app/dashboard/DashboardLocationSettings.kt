/*
 * Holds one location's name, enabled flag and an untyped energy settings map.
 */
package app.dashboard

import java.util.HashMap

data class DashboardLocationSettings(
  val locationId: String,
  val locationName: String,
  val locationEnabled: Boolean,
  val energySettings: HashMap<String, Any>
)
