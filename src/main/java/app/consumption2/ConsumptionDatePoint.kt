/*
 * Holds one reading period between two dates, with its readings and unit labels.
 */
package app.consumption2

import java.io.Serializable
import java.util.Date

data class ConsumptionDatePoint(
        val from: Date,
        val to: Date,
        val readings: List<Double>,
        val readingUnit: List<String>) : Serializable
