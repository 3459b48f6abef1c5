/*
 * Extracts a comparison key from a point for sorting: kinds 0 and 2 yield its end date, and any
 * other kind yields its start date.
 */
package app.consumption2

class DatePointSelector(private val kind: Int) : (Any) -> Comparable<*>? {
    override fun invoke(obj: Any): Comparable<*>? {
        // Non-point arguments throw ClassCastException.
        val point = obj as ConsumptionDatePoint;
        return when(kind) {
            0 -> point.to;
            1 -> point.from;
            2 -> point.to;
            else -> point.from;
        }
    }

    companion object {
        val toDateSelector = DatePointSelector(0)
        val fromDateSelector = DatePointSelector(1)
        val toDateKeySelector = DatePointSelector(2)
        val fromDateKeySelector = DatePointSelector(3)
    }
}
