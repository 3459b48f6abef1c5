/*
 * Holds the maintenance flag with optional start and end dates.
 */
package app.list

import java.util.Date

data class MaintenanceState(
  val isMaintenance: Boolean,
  val startDate: Date?,
  val endDate: Date?,
)
