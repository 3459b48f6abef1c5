/*
 * Holds one energy type's consumption for a customer over the from-to period, split into
 * per-medium partial entries.
 */
package consumption

import app.meter2.EnergyType
import java.util.Date

data class ActualConsumptionEntry(
        val customerNumber:String?,
        val customerId:String? = null,
        val calculated:Boolean?,
        val energyType : EnergyType,
        val caption : String,
        val from: Date,
        val to: Date,
        val partials : List<PartialActualConsumptionEntry>
)
