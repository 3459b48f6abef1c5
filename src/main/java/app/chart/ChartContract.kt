package app.chart

import android.view.View
import com.androidplot.xy.XYPlot

/**
 * What the consumption charts offer to the code that fills them: whether the chart is the one
 * shown, its plot views by id, and a value to advance to.
 */
interface ChartContract {
    var active: Boolean

    fun findPlot(id: Int): XYPlot

    fun updateValue(id: Double)

    /**
     * The plot views are the chart's views, so a plot view is found the same way as a plot.
     */
    fun findChartView(id: Int): View = findPlot(id)

    /**
     * Charts show their long axis labels unless they say otherwise.
     */
    fun isLabelShortened(): Boolean = false
}
