package app.consumption2

/** One period of a consumption (from, to, the readings per channel and their units) under the name the list helpers use. */
typealias ConsumptionPeriod = ConsumptionDatePoint
