/*
 * Shows a meter's reading history in a chart card and a slider card, driven by a reading
 * repository's state stream. bindViews subscribes to that stream so that each emitted meter
 * refreshes the charts, slider and year spinner through showReadings. When online, it also fetches
 * once from the first state and saves the result. The chart mode lives on the repository:
 * setChartMode writes it and switches which of the card's two charts is visible. Both
 * subscriptions are held in fields and disposed before each rebinding.
 */
package app.meter3

import android.view.View
import android.widget.TextView
import app.login.ResponseCallback
import app.meter2.CounterReading
import app.meter2.Meter2
import app.meter4.ChartMode
import app.meter4.CounterReadingRepository
import app.prefs.applySchedulers
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.spinner.M2UISpinner
import at.lansarix.android.m2go.uicomponents.charts.ChartView
import com.androidplot.ui.Anchor
import com.androidplot.ui.DynamicTableModel
import com.androidplot.ui.HorizontalPositioning
import com.androidplot.ui.Size
import com.androidplot.ui.SizeMode
import com.androidplot.ui.TableOrder
import com.androidplot.ui.TextOrientation
import com.androidplot.ui.VerticalPositioning
import com.androidplot.util.PixelUtils
import com.androidplot.xy.XYPlot
import com.google.android.material.slider.Slider
import connection.ConnectionMonitor
import de.daldetra.android.meinsws.master.R
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.Calendar
import kotlin.jvm.internal.x_2

class MeterHistoryFragment : MeterDetailFragment() {
    /**
     * Readings of the first non-empty counter, latest first, kept from the last showReadings call.
     */
    var meterValues: List<CounterReading>? = null
    /**
     * Oldest and newest years of those readings; startYear is also the year dropped from the
     * difference chart.
     */
    var startYear: Int? = null
    var endYear: Int? = null
    var showDifference = false

    val calendar: Calendar = Calendar.getInstance()
    private var stateDisposable: Disposable? = null
    private var fetchDisposable: Disposable? = null


    override fun bindViews(view: View) {

        val locationProvider = (x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository

        val stateHandler = SliderCardLambda(this, 0)
        // Disposing the previous subscription first keeps a second bindViews call from leaving two
        // subscriptions that both redraw on every emission.
        stateDisposable?.dispose()
        // Each emitted meter goes to the state handler before the views are redrawn from it.
        locationProvider.state.applySchedulers().subscribe { stateHandler(it); showReadings(it) }.apply {
            stateDisposable = this
            getDisposables().add(this)
        }

        // Offline, nothing is fetched, and the info dialog is given a callback that switches the
        // chart to difference mode.
        if(ConnectionMonitor.getInstance().isOnline) {

            val errorHandler = SliderCardLambda(this, 1)
            fetchDisposable?.dispose()
            // firstOrError takes only the current state, so this fetch runs once per binding and
            // errors if the stream completes empty; mapped results are saved and errors go to the
            // error handler.
            @Suppress("UNCHECKED_CAST")
            locationProvider.state.firstOrError().flatMap { ReadingMapper.meterInfoMapper(it) as Single<List<List<CounterReading>>> }.applySchedulers()
                .subscribe({ ReadingMapper.saveReadingsAction(it) }, { errorHandler(it) }).apply {
                    fetchDisposable = this
                    getDisposables().add(this)
                }
        }
        else showInfoDialog(R.string.m2go_meter_reading_005_1_offline_title, R.string.m2go_meter_reading_005_1_offline_text) { setChartMode(ChartMode.DIFFERENCE) }

    }

    fun setChartMode(mode: ChartMode){
        val card = cardItemMap["m2go_meter_detail_chart_card"]
        ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).mode = mode
        // The mode is read back from the repository after the write rather than taken from the
        // argument.
        val isDifference = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).mode == ChartMode.DIFFERENCE
        // Without the chart card only the repository mode changes; with it, the title and
        // visibility follow so that exactly one of the two charts is shown.
        card?.let {
            //update card title
            it.findViewById<TextView>(R.id.card_title)?.run {
                setText(if(isDifference) R.string.m2go_meter_reading_005_1_chart_diff_title else R.string.m2go_meter_reading_005_1_chart_absolute_title)
            }

            //hide or show the appropriate charts
            it.findViewById<ChartView>(R.id.meter_history_chart_absolute)?.visibility = if(isDifference) View.GONE else View.VISIBLE
            it.findViewById<ChartView>(R.id.meter_history_chart_diff)?.visibility = if(isDifference) View.VISIBLE else View.GONE

        }

    }

    /** Fills the charts and the slider card from the meter's readings of the last five years, latest first. */
    @Suppress("UNCHECKED_CAST")
    fun showReadings(meter: Meter2) {
        MeterDetailFragment.initServices()
        // Null and empty counter lists are dropped; if none remain, the method returns before
        // touching any field or view.
        val counters = meter.getReadingsForYears(5)?.filterNotNull()?.filter { it.isNotEmpty() }
        val readings = counters?.firstOrNull() ?: return
        meterValues = readings
        // Readings are latest first, so the last one gives the oldest year: dates from 2019 to
        // 2023 give startYear 2019 and endYear 2023.
        startYear = ReadingMapper.yearOfDate(readings.last().date) as Int
        endYear = ReadingMapper.yearOfDate(readings.first().date) as Int
        val label = getMediumLabel(meter.energyType, readings.first().mediumName)
        // The absolute chart gets, per counter, the latest reading of each year with missing years
        // filled as 0.0, e.g. readings in 2020 and 2022 give 2020, 2021 with 0.0, and 2022.
        cardItemMap["m2go_meter_detail_chart_card"]?.let { card ->
            showChart(card.findViewById(R.id.meter_history_chart_absolute), counters.map { MeterSeriesMapper(0, ReadingMapper.yearOfDate)(it) as List<Pair<Int, Double>> }, label)
            // The difference chart gets each year's latest reading minus the previous year's;
            // startYear is filtered out since nothing precedes it and it would show its whole
            // value. The first counter's startYear is used for every counter.
            showChart(card.findViewById(R.id.meter_history_chart_diff), counters.map { YearlyDifferenceMapper(it, startYear!!) }, label)
        }
        // A missing slider card or slider stops here, after the charts are drawn.
        val card = cardItemMap["m2go_meter_detail_slider_card"] ?: return
        val slider = card.findViewById<Slider>(R.id.meter_slider) ?: return
        // The slider counts back from the latest reading at its right end.
        if (readings.size > 1) {
            // With 4 readings the range is 0..3 and the thumb starts at 3; a single reading leaves
            // no range, so the slider is left as it is.
            slider.valueTo = readings.lastIndex.toFloat()
            slider.value = slider.valueTo
            // Clearing first keeps repeated state emissions from stacking one listener per call.
            slider.clearOnChangeListeners()
            slider.addOnChangeListener(SliderChangeListener(this, readings))
        }
        card.findViewById<View>(R.id.slider_step_forward)?.setOnClickListener(StepClickListener(slider, 0))
        card.findViewById<View>(R.id.slider_step_back)?.setOnClickListener(StepClickListener(slider, 1))
        // The same years list backs the spinner items and is passed to the selection callback
        // together with the selection.
        val years = ReadingMapper.distinctYears(readings) as List<Int>
        card.findViewById<M2UISpinner>(R.id.slider_year)?.run {
            setItems(years.map { it.toString() })
            setSelectionListener { ResponseCallback(this@MeterHistoryFragment, 4).invoke(it, years) }
        }
    }

    private fun showChart(chart: ChartView?, series: List<List<Pair<Int, Double>>>, label: String) {
        chart ?: return
        // series is never empty here because showReadings calls this only after finding a counter,
        // so series[0] supplies the x values and each inner list becomes one y series.
        chart.updateData(series[0].map { it.first }, series.map { values -> values.map { it.second } }, rangeTitle = label)
        // Styling runs after updateData so that the legend check reads the new yAxisValues.
        bindChartViews(chart, label)
        // The handler gets a copy of the first series' values only.
        chart.onBarSelected = BarSelectListener(this, ArrayList(series[0].map { it.second }))
    }

    fun bindChartViews(view: ChartView, label: String){
        view.findViewById<XYPlot>(R.id.meter_chart_big_numbers)?.let {
            styleChartPlot(it, label)
            // A legend is shown only when there is more than one series, that is, more than one
            // counter.
            it.legend.isVisible = view.yAxisValues.size > 1
        }
        view.findViewById<XYPlot>(R.id.meter_chart_small_numbers)?.let {
            styleChartPlot(it, label)
            it.legend.isVisible = view.yAxisValues.size > 1
        }
    }

    fun styleChartPlot(plot: XYPlot, label: String){


        plot.getGraph().setPaddingTop(50f)

        plot.rangeTitle.apply{
            orientation = TextOrientation.HORIZONTAL
            labelPaint.color = resources.getColor(R.color.text_default)
            // The title sits 50 dp from the left, anchored at its right middle, and 20 from the
            // top.
            position(PixelUtils.dpToPix(50f), HorizontalPositioning.ABSOLUTE_FROM_LEFT, 20f, VerticalPositioning.ABSOLUTE_FROM_TOP, Anchor.RIGHT_MIDDLE)
        }
        plot.setRangeLabel(label)

        plot.legend.apply{
            // Legend entries fill a 2 by 2 grid row by row, giving room for four entries.
            setTableModel(DynamicTableModel(2, 2, TableOrder.ROW_MAJOR))
            iconSize = Size(40f, SizeMode.ABSOLUTE, 40f, SizeMode.ABSOLUTE)
            setSize(Size(PixelUtils.dpToPix(60f), SizeMode.ABSOLUTE, PixelUtils.dpToPix(350f), SizeMode.ABSOLUTE))
            // The legend is centred horizontally and anchored at its bottom middle, offset by -50
            // from the bottom edge.
            position(0f, HorizontalPositioning.ABSOLUTE_FROM_CENTER, -50f, VerticalPositioning.ABSOLUTE_FROM_BOTTOM, Anchor.BOTTOM_MIDDLE)
            textPaint.textSize = PixelUtils.dpToPix(16f)
            textPaint.color = resources.getColor(R.color.text_default)
        }


    }

    /**
     * An index outside values yields 0.0 instead of throwing.
     */
    val barSelectListener: (Int, List<Double>) -> Unit = { index, values ->
        //get absolute value
        try{
            // In difference mode the value before the index is subtracted, e.g. values [10, 14] at
            // index 1 give 4, while index 0 subtracts 0.0.
            if(showDifference) {
                //if diff -> values are not yet sorted
                val previous = values.getOrNull(index - 1) ?: 0.0
                values[index] - previous
            }else {
                values[index]
            }
        }catch(e: IndexOutOfBoundsException){ 0.0 }
    }
}
