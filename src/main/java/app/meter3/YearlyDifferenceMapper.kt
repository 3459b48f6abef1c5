package app.meter3

import app.meter2.CounterReading
import java.util.Calendar
import kotlin.math.abs

object YearlyDifferenceMapper : (List<CounterReading>, Int) -> List<Pair<Int, Double>>{

    override fun invoke(origin: List<CounterReading>, startYear: Int): List<Pair<Int, Double>> =
            //detect calendar year
            //use calendar instance to extract the date fields
        origin.groupBy { item ->
            Calendar.getInstance().let {
                // Each item gets its own Calendar, so the default time zone decides which year a
                // reading falls in.
                it.time = item.date
                it.get(Calendar.YEAR)
            }
        //take latest value from each year group
        }.mapValues {
            it.value.maxByOrNull { it.date }?.reading ?: 0.0
        }.toList().let {
            //fill gaps between the first and the last year
            //then, calculate the difference to the previous year
            val start = it.minByOrNull { it.first }
            val end = it.maxByOrNull { it.first }

            val yearSeries = if(start == null || end == null) it else (start.first..end.first).map{ year ->
                    it.find{it.first == year} ?: (year to 0.0)
                }

            yearSeries.map {
                // For 2019 at 100 and 2020 at 150, 2020 gets 50. The earliest year has no
                // predecessor and keeps its own reading. A gap year at 0.0 comes out negative here
                // and is made positive below.
                it.first to (it.second - (yearSeries.find{ y -> y.first == (it.first - 1)}?.second ?: 0.0))
            }
        }
        .filter {
            //ignore the given start year
            it.first != startYear
        }.map {
            //make diff values absolute
            it.first to (abs(it.second))
        }
}
