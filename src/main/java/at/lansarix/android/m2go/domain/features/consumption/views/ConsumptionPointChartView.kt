/*
 * Point chart for consumption data built on ConsumptionChartView2. setupChart sets the active flag
 * and hands the labels, value series and consumers to updateData.
 */
package at.lansarix.android.m2go.domain.features.consumption.views

import android.content.Context
import android.util.AttributeSet
import app.chart.ConsumptionChartView2
import com.androidplot.xy.XYPlot
import app.chart.ChartContract
import app.security.UiHelper

/**
 * Shows a PointChartView for the consumption data
 * <p>
 */
class ConsumptionPointChartView: ConsumptionChartView2, ChartContract {

    final override var active: Boolean = false

    override fun findPlot(id: Int): XYPlot {
        return findViewById(id)
    }

    override fun getLayoutId(): Int = throw NullPointerException()

    override fun updateValue(id: Double) {
        UiHelper.updateMeterChartNumbers(this, id)
    }

    /**
     * Takes the attribute set used for XML inflation and inflates the layout straight away.
     */
    constructor (context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    companion object {
        /**
         * The unused updateData slots get two nulls and an empty list. isShowconsumers reaches the
         * chart only through active.
         */
        fun setupChart(
            chart: ConsumptionPointChartView,
            labels: List<Int>,
            values: List<List<Double>>,
            fillXinUnits: Boolean,
            consumers: List<Any>?,
            isShowconsumers: Boolean
        ) {
            chart.apply {
                // active is set first so it already holds the new flag while updateData runs.
                active = isShowconsumers

                updateData (labels, values, null, fillXinUnits, consumers, listOf(), null)
            }
        }
    }

}
