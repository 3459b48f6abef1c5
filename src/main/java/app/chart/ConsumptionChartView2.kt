/*
 * Supplies the consumption-specific parts of a MeterChartView. It sets a touch handler,
 * side-by-side bars, a per-series formatter, the layout to inflate and removal of the legend. Each
 * series formatter's callback runs ChartDispatchLambda case 0, which stores the non-null items it
 * receives in filteredItems.
 */
package app.chart

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import at.lansarix.android.m2go.domain.features.consumption.views.ConsumptionPointChartView
import app.cards.TouchDispatcher
import app.core.BaseApplication
import app.security.UiHelper
import com.androidplot.xy.BarRenderer
import com.androidplot.xy.XYPlot
import com.androidplot.xy.XYSeriesFormatter
import de.daldetra.android.meinsws.master.R

abstract class ConsumptionChartView2(context: Context, attrs: AttributeSet?) :
    MeterChartView(
        context,
        attrs,
    ) {
    var filteredItems : List<Any>? = null

    override fun configurePlot(xyPlot: XYPlot) {
        xyPlot.setOnTouchListener(TouchDispatcher(this, 2))
    }

    override fun getBarOrientation(): BarRenderer.BarOrientation = BarRenderer.BarOrientation.SIDE_BY_SIDE

    override fun createSeriesFormatter(index: Int): XYSeriesFormatter<*> {
        val context = BaseApplication.appHolder.context
        // Colors repeat in a cycle. With 3 colors, series index 4 uses color 4 % 3 = 1.
        val formatter = SelectableLineFormatter(ContextCompat.getColor(context, this.seriesColors[index % this.seriesColors.size])) { ChartDispatchLambda(this, 0)(it) }
        return formatter
    }

    override fun inflateLayout(context: Context) {
        (context.getSystemService("layout_inflater") as LayoutInflater).inflate(R.layout.v_consumption_chart_view, this, true)
        // The cast requires every concrete subclass to be a ConsumptionPointChartView, or
        // inflation throws.
        UiHelper.updateMeterChartNumbers(chart = this as ConsumptionPointChartView, amount = 0.0)

        // Series are rendered only when domain values exist, but a redraw is requested either way.
        if (domainValues.size > 0) {
            renderSeries()
        }
        this.needsRedraw = true
    }

    override fun hideLegendIfEmpty(xyPlot: XYPlot) {
        // The legend is removed every time, whether or not the plot has data.
        xyPlot.layoutManager.remove(xyPlot.legend)
    }
}
