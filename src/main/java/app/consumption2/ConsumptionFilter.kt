package app.consumption2

/**
 * A data class: change a selection with copy() rather than mutation. The types are the channel
 * labels of the consumption entry (its readingLabels).
 */
data class ConsumptionFilter(val possibleTypes: List<String>, val selectedTypes: List<String>, val selectedStartYear: Int?, val selectedEndYear: Int?)
