/*
 * Models one dated counter reading with optional difference, formatted text, type and input
 * method.
 */
package app.meter2

import app.meter4.InputMethod
import java.util.Date

data class CounterReading(
    val counterId: String,
    val date: Date,
    val reading: Double?,
    val mediumName: String,
    val diff: Double? = null,
    val formated: String? = null,
    val readingType: String?=null,
    val reportMethod: InputMethod? =null

) {

    companion object {


        /**
         * Copies counter, medium, formatted text, type and method onto newDate; reading defaults
         * to the source's value and diff is reset to 0.0.
         */
        fun copyWithReading(
            copyFrom: CounterReading,
            newDate: Date,
            reading: Double? = copyFrom.reading
        ): CounterReading {
            return CounterReading(
                copyFrom.counterId,
                newDate,
                reading,
                copyFrom.mediumName,
                0.0,
                copyFrom.formated,
                copyFrom.readingType,
                copyFrom.reportMethod
            )
        }
    }
}
