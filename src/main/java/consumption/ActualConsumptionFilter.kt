package consumption

/**
 * Each medium name with whether its consumption is shown.
 */
data class ActualConsumptionFilter(val counterMediums: HashMap<String, Boolean>)
