package app.meter3

import app.meter2.CounterReading
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test

/** The history's yearly consumption: the last reading of each year minus that of the year before. */
class YearlyDifferenceMapperTest {
    private fun reading(year: Int, month: Int, value: Double) =
        CounterReading("c1", Calendar.getInstance().apply { clear(); set(year, month, 15, 12, 0) }.time, value, "Strom")

    @Test
    fun lastReadingPerYearAgainstPreviousYear() {
        val readings = listOf(
            reading(2019, 11, 100.0),
            reading(2020, 2, 120.0),
            reading(2020, 10, 150.0),
            reading(2021, 5, 230.0)
        )

        assertEquals(
            listOf(2020 to 50.0, 2021 to 80.0),
            YearlyDifferenceMapper(readings, 2019)
        )
    }
}
