package app.consumption2

import app.meter2.EnergyType

/**
 * A data class: change a selection with copy() rather than mutation.
 */
data class ConsumptionFilter(val possibleTypes: List<EnergyType>, val selectedTypes: List<EnergyType>, val selectedStartYear: Int?, val selectedEndYear: Int?)
