/*
 * Forwards each bar selection from a chart to the fragment's handler with the stored values.
 */
package app.meter3

import com.androidplot.xy.BarRenderer

class BarSelectListener(private val owner: MeterHistoryFragment, private val values: ArrayList<Double>) : (Int, BarRenderer.Bar<*>?) -> Unit{
    override fun invoke(index: Int, bar: BarRenderer.Bar<*>?) {
        owner.barSelectListener(index, values)
    }
}
