package app.meter3

import app.meter2.CounterReading

/**
 * The kind picks the behaviour. 0 turns a reading list into a gap-free series, 1 and 2 pass a
 * Boolean or a Throwable to function, and any other kind passes an Int. Every kind except 0
 * returns Unit.
 */
class MeterSeriesMapper(private val kind: Int, private val function: ((Any?) -> Any?)?) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(origin: Any?): Any? = when (kind) {
        0 -> {
            // Kind 0 needs a non-null function that returns a Number, otherwise the cast or the !!
            // throws.
            val results = origin as List<CounterReading>
            //group the readings by the key the function derives from their date
            val groupedResults = results.groupBy { (function!!(it.date) as Number).toInt() }.map {
                //take the latest reading per key
                it.value.maxByOrNull { reading -> reading.date }
            }.filterNotNull().map { (function!!(it.date) to (it.reading ?: 0.0)) }
            //make a list of all keys from the smallest to the largest, missing keys get 0.0
            val start = groupedResults.minByOrNull { (it.first as Number).toInt() }
            val end = groupedResults.maxByOrNull { (it.first as Number).toInt() }
            // Keys 3 and 6 give 3, 4, 5, 6, with 4 and 5 set to 0.0. An empty input stays empty.
            val daySeries = if(start == null || end == null) groupedResults else ((start.first as Number).toInt()..(end.first as Number).toInt()).map{ day ->
                groupedResults.find{ (it.first as Number).toInt() == day } ?: (day to 0.0)
            }


            daySeries
        }
        1 -> {
            function!!(origin as Boolean)
            Unit
        }
        2 -> {
            //the error is only forwarded when a handler is set
            function?.invoke(origin as Throwable)
            Unit
        }
        else -> {
            function!!((origin as Number).toInt())
            Unit
        }
    }
}
