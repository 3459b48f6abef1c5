/*
 * Uses the same layout as ConsumptionChartView, but draws the bars side by side and sends value
 * updates straight to UiHelper.
 */
package at.lansarix.android.m2go.domain.features.consumption.views

import android.content.Context
import android.util.AttributeSet
import at.lansarix.android.m2go.uicomponents.charts.ChartView
import com.androidplot.xy.BarRenderer
import com.androidplot.xy.XYPlot
import app.chart.ChartContract
import de.daldetra.android.meinsws.master.R
import app.security.UiHelper

/**
 * Shows a BarChartView for the consumption data
 * <p>
 */
class ConsumptionChartViewSBS : ChartView, ChartContract {

    final override var active: Boolean = false

    /**
     * This is the only constructor, so the layout is always inflated when the view is created.
     */
    constructor (context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    override fun findPlot(id: Int): XYPlot {
        return findViewById(id)
    }

    override fun getLayoutId()
            = R.layout.v_consumption_chart_view

    override fun updateValue(id: Double) {
        UiHelper.updateMeterChartNumbers(this, id)
    }

    /**
     * Grouped bars stand next to each other instead of overlapping.
     */
    override fun getBarOrientation() =
        BarRenderer.BarOrientation.SIDE_BY_SIDE

    companion object {

        const val DEFAULT_VALUE = 0
    }

}
