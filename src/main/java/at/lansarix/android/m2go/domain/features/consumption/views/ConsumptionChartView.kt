/*
 * Draws consumption data in an XYPlot: configurePlot sizes the legend from the label count, then
 * pushes the graph's bottom margin down by the domain title and legend heights. updateValue
 * forwards a number to UiHelper through the overridable replaceValues.
 */
package at.lansarix.android.m2go.domain.features.consumption.views

import android.content.Context
import android.util.AttributeSet
import at.lansarix.android.m2go.uicomponents.charts.ChartView
import com.androidplot.ui.DynamicTableModel
import com.androidplot.ui.Size
import com.androidplot.ui.SizeMode
import com.androidplot.ui.TableOrder
import com.androidplot.ui.widget.Widget
import com.androidplot.xy.XYLegendWidget
import com.androidplot.xy.XYPlot
import app.chart.ChartContract
import de.daldetra.android.meinsws.master.R
import app.security.UiHelper

/**
 * Shows a PlotView for the consumption data
 * <p>
 */
open class ConsumptionChartView : ChartView, ChartContract {

    final override var active: Boolean = false

    constructor (context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    /**
     * Unlike the attribute constructor, this one does not inflate the layout.
     */
    constructor (context: Context) : super (context)

    final override fun findPlot(id: Int): XYPlot {
        return findViewById(id)
    }

    final override fun configurePlot(xyPlot: XYPlot) {
        val legend: XYLegendWidget = xyPlot.legend
        legend.setTableModel(DynamicTableModel(3, 3, TableOrder.COLUMN_MAJOR))
        val textSize = resources.getDimensionPixelSize(R.dimen.textSize24).toFloat()
        legend.setIconSize(Size(35f, SizeMode.ABSOLUTE, 40f, SizeMode.ABSOLUTE))
        legend.textPaint.textSize = textSize
        legend.textPaint.color = resources.getColor(R.color.m2ui_text_primary)
        // Extra bottom margin so the legend does not overlap the graph
        val legendHeight = if (legendLabels.isNotEmpty()) {
            // Size takes the height first, so the legend is textSize × 2 high per row for up to
            // three rows and 80% wide. With 24px text and five labels it is 144px high, and
            // legendHeight becomes 194.
            legend.setSize(Size(textSize * 2 * Math.min(legendLabels.size, 3), SizeMode.ABSOLUTE, 0.8f, SizeMode.RELATIVE))
            legend.size.height.value.toInt() + 50
        } else {
            0
        }
        // The base configuration runs after the legend is sized and before the margin is read, so
        // the extra space is added to whatever margin it leaves.
        super.configurePlot(xyPlot)
        val graph: Widget = xyPlot.graph
        val marginBottom = xyPlot.graph.marginBottom
        graph.marginBottom = xyPlot.domainTitle.size.height.value + marginBottom + legendHeight
    }

    override fun getLayoutId()
            = R.layout.v_consumption_chart_view

    /**
     * Final, so subclasses change the behaviour by overriding replaceValues instead.
     */
    final override fun updateValue(id: Double) {
        replaceValues(id)
    }

    open fun replaceValues(id: Double) {
        UiHelper.updateMeterChartNumbers(this, id)
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }

}
