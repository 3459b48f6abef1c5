/*
 * Groups three ActualConsumptionEntry values; only prevConsumptions may be null.
 */
package app.consumption

import consumption.ActualConsumptionEntry

data class ConsumptionData(val prevConsumptions: ActualConsumptionEntry?, val currentConsumption: ActualConsumptionEntry, val futureConsumption: ActualConsumptionEntry)
