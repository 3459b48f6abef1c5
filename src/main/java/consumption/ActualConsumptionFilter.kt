package consumption

/**
 * Because of the star projections, keys and values can only be read as Any?.
 */
data class ActualConsumptionFilter(val counterMediums: HashMap<*,*>)
