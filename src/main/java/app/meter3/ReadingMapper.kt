/*
 * Mapping callback selected by kind, exposed through fixed companion instances. Kinds 0 and 6 load
 * a meter's readings from the repository. Kind 1 sorts reading groups. Kinds 2 and 5 map the
 * repository state stream. Kinds 3 and 4 extract calendar years.
 */
package app.meter3

import app.meter4.MapFunction as RxMapFunction
import app.auth.ResultMapper
import app.invoice2.ListMapper
import app.meter2.CounterReading
import app.meter2.Meter2
import app.meter4.CounterReadingRepository
import at.lansarix.android.app.ApplicationImpl
import java.util.Calendar
import java.util.Date
import callback.Callback2
import kotlin.jvm.internal.x_2

class ReadingMapper private constructor(
    private val kind: Int,
) : Callback2<Any?, Any?> {

    override fun invoke(p0: Any?) = when (kind) {
        // Null customer or meter numbers are passed as empty strings.
        0 -> (p0 as Meter2).run {
            ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository)
                .loadMeterReadingsFromSiv(customerNumber ?: "", meterNumber ?: "")
        }

        // The result of sortReadingGroups is discarded and Unit is returned. Null input does
        // nothing.
        1 -> {
            (p0 as List<List<CounterReading?>?>?)?.let {
                ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository)
                    .sortReadingGroups(it)
            }
            Unit
        }

        2 -> ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state
            .map(ResultMapper(28, PairLambda(0, p0 as Int)))

        3 -> Calendar.getInstance().run {
            time = p0 as Date
            this[Calendar.YEAR]
        }

        // Years are kept in order of first appearance, without repeats. Example: three readings
        // from two years give two entries.
        4 -> (p0 as List<CounterReading>).map {
            Calendar.getInstance().apply { time = it.date }[Calendar.YEAR]
        }.distinct()

        5 -> ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state
            .map(RxMapFunction<Meter2, Any>(4, ListMapper(p0 as List<*>, 2)))

        else -> (p0 as Meter2).run {
            ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository)
                .loadMeterReadingsFromSiv(customerNumber ?: "", meterNumber ?: "")
        }
    }

    companion object {
        val selectedReadingMapper = ReadingMapper(2)
        val meterInfoMapper = ReadingMapper(0)
        val yearOfDate = ReadingMapper(3)
        val distinctYears = ReadingMapper(4)
        val readingsByYear = ReadingMapper(5)

        val saveReadingsAction: ReadingMapper = ReadingMapper(1)

        /**
         * Kind 6 falls into the else branch, which does the same as kind 0.
         */
        val meterInfoFallback: ReadingMapper = ReadingMapper(6)
    }
}
