/*
 * Shows one consumption entry as four charts: absolute and difference values, each as bar and as
 * line chart, with a legend and a year range slider. The entry comes from the fragment arguments
 * in onCreate, and the filter kept in the consumption repository is reset there. onViewCreated
 * subscribes to that filter three times: for the chips, the slider bounds and the chart data. Each
 * filter change reruns filterReadings, getPreviousYearReadings and filterReadingLabels into
 * showChartData. The menu and the chart option listener change chartSettings, and
 * showSelectedChart then leaves only the matching chart visible.
 */
package app.consumption3

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.domain.features.consumption.views.ConsumptionChartView
import at.lansarix.android.m2go.domain.features.consumption.views.ConsumptionChartViewSBS
import at.lansarix.android.m2go.domain.features.consumption.views.ConsumptionPointChartView

import com.google.android.material.chip.ChipGroup
import com.google.android.material.slider.RangeSlider

import app.consumption2.ConsumptionDatePoint
import app.consumption2.ConsumptionEntry
import app.consumption2.ConsumptionFilter
import app.example.ui.ViewHelpers
import app.invoice2.SliderChangeListener
import app.list.FragmentId
import app.meter2.EnergyType
import app.prefs.UiUtils
import chart.ChartType
import chart.DataType
import de.daldetra.android.meinsws.master.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.x_2

class ConsumptionDetailFragment: SharedStateHolder()
{
    /**
     * Set only in onCreate, from the CONSUMPTION_DETAIL_DATA argument; if that argument is absent,
     * any later read throws UninitializedPropertyAccessException.
     */
    private lateinit var consumption: ConsumptionEntry

    /**
     * The four chart views stay null until onViewCreated finds them, so every access uses a safe
     * call.
     */
    private var absoluteBarChart  : ConsumptionChartView?           = null
    private var absoluteLineChart : ConsumptionPointChartView?      = null
    var activeFilterChips : ChipGroup?                              = null
    private var diffBarChart      : ConsumptionChartViewSBS?        = null
    private var diffLineChart     : ConsumptionPointChartView?      = null
    private var unitLabel         : TextView?                       = null
    private var yearSlider        : RangeSlider?                    = null
    /**
     * Registered as the slider's change listener and detached while the slider is set from code in
     * onViewCreated.
     */
    val stateHolder       : SliderChangeListener            = SliderChangeListener(1)

    // Lädt die Datenpunkte des Verbrauchs
    fun loadReadings(): List<ConsumptionDatePoint>
    {
        // Both counts come from the repository, so the readings returned depend on its current
        // settings and not on the filter.
        val databaseHolder = (x_2.p() as ApplicationImpl).getConsumptionRepository()
        return consumption.recentReadings(
            databaseHolder.maxDisplayCount,
            databaseHolder.initialDisplayCount
        )
    }

    // Filtert die Datensätze ab dem Vorjahr des gewählten Startjahres
    fun getPreviousYearReadings(filter: ConsumptionFilter): List<ConsumptionDatePoint>
    {
        // The start year is lowered by one so the difference chart has a preceding value for its
        // first shown year, e.g. start 2021 also loads 2020; a null start stays null and the end
        // year is unchanged.
        return filterReadings(
            filter.copy(selectedStartYear = filter.selectedStartYear?.minus(1)),
            loadReadings()
        )
    }

    // Liest die Label-Liste im aktuellen State anhand des Filters
    fun filterReadingLabels(filter: ConsumptionFilter): List<String>
    {
        // With no types selected, all labels are returned, matching filterReadings, which then
        // keeps every channel.
        var labels = consumption.readingLabels

        if (filter.selectedTypes.isNotEmpty())
        {
            labels = labels.filter { it in filter.selectedTypes }
        }

        return labels
    }

    // Filtert die Datensätze nach Jahr und nach den ausgewählten Kanälen
    fun filterReadings(filter: ConsumptionFilter, sourceReadings: List<ConsumptionDatePoint>): List<ConsumptionDatePoint>
    {
        // First pass keeps readings by year, second pass narrows each kept reading to the selected
        // channels.
        val datasets1 = ArrayList<ConsumptionDatePoint>()

        // Filtere TimeSeries nach Jahren (maßgeblich ist das Jahr des Endes)
        for (reading in sourceReadings)
        {
            val year = getYear(reading.to)

            // A null bound falls back to the reading's own year and so always passes, e.g. start
            // 2020, end null and a reading ending in 2025 is kept.
            if (year >= (filter.selectedStartYear ?: year) &&
                year <= (filter.selectedEndYear ?: year))
            {
                datasets1 += reading
            }
        }

        // Every year-filtered reading yields exactly one result, so the output order and length
        // match datasets1.
        val result = ArrayList<ConsumptionDatePoint>(datasets1.size)

        // Filtere TimeSeries-Item nach Reading-Name
        for (reading in datasets1)
        {
            var readings = reading.readings

            // Channels are matched by position: possibleTypes [A, B, C], selectedTypes {A, C} and
            // values [10, 20, 30] give [10, 30]; an index beyond the values list is skipped.
            if (filter.selectedTypes.isNotEmpty())
            {
                val datasets2 = ArrayList<Double>()

                filter.possibleTypes.forEachIndexed { index, name ->
                    if (name in filter.selectedTypes)
                    {
                        readings.getOrNull(index)?.let {
                            datasets2.add(it)
                        }
                    }
                }
                readings = datasets2
            }

            // A new point is built instead of changing the source reading, whose readings list is
            // left as it was.
            result.add(
                ConsumptionDatePoint(
                    reading.from,
                    reading.to,
                    readings,
                    reading.readingUnit
                )
            )
        }

        return result
    }

    // Lese das Jahr eines Datums
    fun getYear(date: Date): Int
    {
        // Uses the default time zone, so a date near midnight on New Year can yield the
        // neighbouring year.
        val calendar = Calendar.getInstance()

        calendar.time = date

        return calendar.get(Calendar.YEAR)
    }

    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)

        val databaseHolder = (x_2.p() as ApplicationImpl).getConsumptionRepository()

        // Setze auf Standardwert zurück
        databaseHolder.filterState.value?.let {
            // Keeps only possibleTypes and clears selections and years, so each opening starts
            // unfiltered; nothing is emitted if the filter has no value yet.
            databaseHolder.filterState.onNext(
                ConsumptionFilter(listOf(), listOf(), null, null).copy(
                    possibleTypes = it.possibleTypes
                )
            )
        }

        // When the argument is present, the channel labels of this entry replace possibleTypes,
        // which drives the menu choice and the legend.
        arguments?.getSerializable("CONSUMPTION_DETAIL_DATA")?.let { data ->
            // Lade Konsumdaten aus den Argumenten
            consumption = data as ConsumptionEntry

            // Ändere Filter-Labels
            databaseHolder.filterState.value?.let {
                databaseHolder.filterState.onNext(
                    it.copy(
                        possibleTypes = consumption.readingLabels
                    )
                )
            }
        }

        // Without this call the menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true)
    }

    // Legt Bedien-Menü fest
    override fun onCreateOptionsMenu(menu : Menu, inflater : MenuInflater)
    {
        super.onCreateOptionsMenu(menu, inflater)

        // The filter action is offered only when more than one channel exists; otherwise the menu
        // offers only closing.
        if ((x_2.p() as ApplicationImpl).getConsumptionRepository().currentFilterState.possibleTypes.size > 1)
        {
            inflater.inflate(R.menu.consumption_list_menu, menu)
        }
        else
        {
            inflater.inflate(R.menu.close_only_menu, menu)
        }
    }

    // Verarbeitet die Optionen im Menüfenster
    override fun onOptionsItemSelected(item : MenuItem): Boolean
    {
        // Returns true for every handled item and defers unknown items to the superclass.
        when (item.itemId)
        {
            R.id.action_filter  ->
            {
                navigate(FragmentId.FRAGMENT_M2GO_CONSUMPTION_FILTER)
            }

            R.id.action_exit    ->
            {
                trackCondition(null)
            }

            // Die Optionen des Diagramm-Menüs (ChartOptionClickListener) stellen Datenart und
            // Diagrammtyp um
            R.id.chart_option_absolute, R.id.chart_option_difference, R.id.chart_option_line, R.id.chart_option_bar ->
            {
                // Settings live in the repository, so the chosen data and chart type outlive this
                // fragment.
                val chartSettings = (x_2.p() as ApplicationImpl).getConsumptionRepository().chartSettings

                when (item.itemId)
                {
                    R.id.chart_option_absolute   -> chartSettings.dataType  = DataType.Absolute
                    R.id.chart_option_difference -> chartSettings.dataType  = DataType.Difference
                    R.id.chart_option_line       -> chartSettings.chartType = ChartType.Line
                    else                         -> chartSettings.chartType = ChartType.Bar
                }

                // Only visibility changes; the charts already hold data from the last filter
                // emission.
                showSelectedChart()
            }
            else                ->
            {
                return super.onOptionsItemSelected(item)
            }
        }

        return true
    }

    /**
     * Hides all four charts so that showSelectedChart can then reveal exactly one.
     */
    private fun hideAllCharts()
    {
        listOf(
            absoluteBarChart,
            diffBarChart,
            absoluteLineChart,
            diffLineChart
        ).forEach {
            it?.visibility = View.GONE
        }
    }

    fun showChartData(
        readings    : List<ConsumptionDatePoint>,
        diffReadings: List<ConsumptionDatePoint>,
        labels      : List<String>
    )
    {
        // Differences run per channel, with 0 for the first value; diff rows 2020, 2021 and 2022
        // holding 100, 150 and 180 give [0, 50, 30], and takeLast(2) keeps [50, 30] for the two
        // shown years. With a null start year both lists match in length and the first difference
        // stays 0.
        val indices = readings.indices.toList()

        // Differenzen je Kanal über die Zeit, gekürzt auf die Anzahl der angezeigten Datenpunkte
        val allDiff = diffReadings.map { it.readings }.transpose().map { values ->
            values.mapIndexed { index, value ->
                if (index == 0) 0.0 else value - values[index - 1]
            }
        }.map { values ->
            values.takeLast(indices.size)
        }

        // The first non-blank unit of the first reading that has one becomes the axis label; with
        // none the label keeps its text.
        readings.mapNotNull { conParam ->
            conParam.readingUnit.firstOrNull { !it.isNullOrBlank() }
        }.firstOrNull()?.let { firstUnit ->
            unitLabel?.text = firstUnit
        }

        val usePolyFit  = (x_2.p() as ApplicationImpl).getConsumptionRepository().chartSettings.showTrendLine
        // True only if each reading spans 01.01 to 31.12 of one year, and also for an empty list,
        // since all on an empty list is true.
        val showYears   = readings.all {
            val yearFormat = SimpleDateFormat("yyyy", Locale.GERMANY)
            val dayMonthFormat = SimpleDateFormat("dd.MM", Locale.GERMANY)

            yearFormat.format(it.from) == yearFormat.format(it.to) &&
                    dayMonthFormat.format(it.from) == "01.01" && dayMonthFormat.format(it.to) == "31.12"
        }
        // Whole-year readings are labelled like "2021", all others as a formatted "from - to"
        // range.
        val xLabels     = if( showYears )
        {
            readings.map {
                SimpleDateFormat("yyyy", Locale.GERMANY).format(it.to)
            }
        }
        else
        {
            val dateFormat = ViewHelpers.getDateFormat(x_2.p() as ApplicationImpl)

            readings.map {
                dateFormat.format(it.from) + " - " + dateFormat.format(it.to)
            }
        }

        // Both bar charts get rows transposed to one list per channel, so each inner list is one
        // channel over time.
        absoluteBarChart?.active = showYears
        absoluteBarChart?.updateData(
            indices,
            readings.map { it.readings }.transpose(),
            showTrendLine = usePolyFit,
            annotations = xLabels,
            legendLabels = listOf(),
            rangeTitle = null
        )

        absoluteLineChart?.let {
            ConsumptionPointChartView.setupChart(
                it,
                indices,
                readings.map { it.readings }.transpose(),
                usePolyFit,
                xLabels,
                showYears
            )
        }

        // startAtZero of both difference charts is set true only when some difference is below
        // zero.
        val hasNegativeValues = allDiff.any { values -> values.any { it < 0 } }

        diffBarChart?.startAtZero = hasNegativeValues
        diffBarChart?.active = showYears
        diffBarChart?.updateData(
            indices,
            allDiff,
            showTrendLine = usePolyFit,
            annotations = xLabels,
            legendLabels = listOf(),
            rangeTitle = null
        )

        diffLineChart?.startAtZero = hasNegativeValues
        diffLineChart?.let {
            ConsumptionPointChartView.setupChart(
                it,
                indices,
                allDiff,
                usePolyFit,
                xLabels,
                showYears
            )
        }

        // A legend is shown only for several channels or a trend line; the trend line adds one
        // label and one colour at the end so both lists keep equal length.
        if (labels.size > 1 || usePolyFit)
        {
            showLegend(
                labels.toMutableList()
                    .apply {
                        if (usePolyFit)
                        {
                            this += UiUtils.toDisplayString(R.string.m2go_consumption_r005_trendline)
                        }
                    },

                labels.indices
                    .map {
                        // Colours repeat after five channels, e.g. channel index 5 gets the
                        // primary colour again.
                        arrayOf(
                            R.color.meter_extended_chart_bar_primary,
                            R.color.meter_extended_chart_bar_secondary,
                            R.color.meter_extended_chart_bar_ternary,
                            R.color.meter_extended_chart_bar_4,
                            R.color.meter_extended_chart_bar_5
                        )[it % 5]
                    }
                    .toMutableList()
                    .apply {
                        if (usePolyFit)
                        {
                            this += R.color.trendline
                        }
                    }
            )
        }
        else
        {
            // Empty lists make showLegend clear the legend.
            showLegend(listOf(), listOf())
        }
    }

    /**
     * Transposes a List of Rows into a List of Columns.
     * Rows longer than the shortest row are cut to its length.
     *
     * Ex. [[1,2,3],[4,5,6],[7,8,9]] -> [[1,4,7],[2,5,8],[3,6,9]]
     */
    private fun List<List<Double>>.transpose() : ArrayList<List<Double>>
    {
        // Column count is the shortest row's length, so rows [1, 2, 3] and [4, 5] give [[1, 4],
        // [2, 5]]; an empty list gives no columns.
        val columns  = ArrayList<List<Double>>()
        val rowCount = size

        for (col in 0 until (minByOrNull { it.size }?.size ?: 0))
        {
            val inner = ArrayList<Double>()

            for (row in 0 until rowCount)
            {
                inner += this[row][col]
            }

            columns += inner
        }

        return columns
    }

    private fun showLegend(
        labels  : List<String>,
        colors  : List<Int>
    )
    {
        // Old entries are removed first, so repeated filter emissions never stack legend items.
        view?.findViewById<LinearLayout?>(R.id.chart_legend)?.let { view ->
            view.removeAllViews()

            // A single label clears the legend without adding anything, e.g. zero channels with a
            // trend line show no legend.
            if (labels.size > 1)
            {
                labels.forEachIndexed { index, label ->
                    layoutInflater.inflate(R.layout.v_legend_item, null)?.let {
                        it.findViewById<View?>(R.id.chart_legend_image)?.apply {
                            // The index wraps with the colour count, so a shorter colour list
                            // cannot overflow.
                            setBackgroundColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    colors[index % colors.size]
                                )
                            )
                        }

                        it.findViewById<TextView?>(R.id.chart_legend_text)?.apply {
                            text = label
                        }

                        view.addView(it)
                    }
                }
            }
        }
    }

    fun showSelectedChart()
    {
        val databaseHolder = (x_2.p() as ApplicationImpl).getConsumptionRepository()

        // Each combination of data type and chart type makes exactly one of the four charts
        // visible.
        if (databaseHolder.chartSettings.dataType == DataType.Absolute)
        {
            if (databaseHolder.chartSettings.chartType == ChartType.Bar)
            {
                // Balkendiagramm mit absoluten Werten
                hideAllCharts()
                absoluteBarChart?.visibility = View.VISIBLE
            }
            else
            {
                // Liniendiagramm mit absoluten Werten
                hideAllCharts()
                absoluteLineChart?.visibility = View.VISIBLE
            }
        }
        else
        {
            if (databaseHolder.chartSettings.chartType == ChartType.Bar)
            {
                // Balkendiagramm mit Differenzwerten
                hideAllCharts()
                diffBarChart?.visibility = View.VISIBLE
            }
            else
            {
                // Liniendiagramm mit Differenzwerten
                hideAllCharts()
                diffLineChart?.visibility = View.VISIBLE
            }
        }
    }

    // Konsumdetailseite initialisieren
    override fun onViewCreated(view : View, savedInstanceState : Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // All views are found before the subscriptions below, which may call showChartData and
        // read them.
        unitLabel           = view.findViewById(R.id.chart_unit)
        absoluteBarChart    = view.findViewById(R.id.bar_chart_absolute)
        diffBarChart        = view.findViewById(R.id.bar_chart_diff)
        absoluteLineChart   = view.findViewById(R.id.line_chart_absolute)
        diffLineChart       = view.findViewById(R.id.line_chart_diff)
        yearSlider          = view.findViewById(R.id.year_filter)
        activeFilterChips   = view.findViewById(R.id.activeFilters)
        val databaseHolder  = (x_2.p() as ApplicationImpl).getConsumptionRepository()

        // Aktive Filter als Chips anzeigen
        UiUtils.applySchedulers(databaseHolder.filterState).subscribe(FilterChipsUpdater(this, 1)::invoke).let {
            getDisposables().add(it)
        }

        // Bounds are taken from all loaded readings, not the filtered ones, so narrowing the years
        // does not shrink the slider.
        yearSlider?.let { slider ->
            // Min / Max Wert auf Slider setzen
            UiUtils.applySchedulers(databaseHolder.filterState).subscribe { filter ->
                val years     = loadReadings().map { reading -> getYear(reading.to) }
                // No readings means no years, and the slider is left unchanged.
                val firstYear = years.minOrNull() ?: return@subscribe
                val lastYear  = years.maxOrNull() ?: return@subscribe

                // A single year gives no range, and the RangeSlider expects valueFrom below
                // valueTo, so it is then left unchanged.
                if (firstYear < lastYear)
                {
                    // Only the user's changes reach the filter: the listener is off while the
                    // values are set here.
                    slider.removeOnChangeListener(stateHolder)
                    slider.valueFrom = firstYear.toFloat()
                    slider.valueTo = lastYear.toFloat()
                    // Stored years are clamped into the range, e.g. start 2015 with readings from
                    // 2018 to 2023 puts the thumb at 2018; null bounds take the range ends.
                    slider.values = listOf(
                        (filter.selectedStartYear ?: firstYear).coerceIn(firstYear, lastYear).toFloat(),
                        (filter.selectedEndYear ?: lastYear).coerceIn(firstYear, lastYear).toFloat()
                    )
                    slider.addOnChangeListener(stateHolder)
                }
            }.let {
                getDisposables().add(it)
            }
        }

        // Diagramme mit den gefilterten Daten füllen
        UiUtils.applySchedulers(databaseHolder.filterState).subscribe { filter ->
            showChartData(
                filterReadings(filter, loadReadings()),
                getPreviousYearReadings(filter),
                filterReadingLabels(filter)
            )
        }.let {
            // Each subscription is added to getDisposables so that it can be disposed along with
            // the fragment.
            getDisposables().add(it)
        }

        // Passe den Icon für die Schalter-Ansicht an
        view.findViewById<ImageView>(R.id.chart_menu)?.apply {
            // Icon rotation
            rotation = 0f

            // Größe der Schaltfläche
            layoutParams.height = 38
            layoutParams.width  = 38

            // Layout-Parameter ersetzen
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also {
                // Größe der Schaltfläche
                it.height = 38
                it.width  = 38

                // Margins
                it.setMargins(0,0,0,0)

                // Erzwinge rechte Ausrichtung
                it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }

            requestLayout()

            // Icon
            setImageResource(R.drawable.ic_more_24)

            // The click opens the chart options, whose choices reach onOptionsItemSelected and
            // then showSelectedChart.
            setOnClickListener(ChartOptionClickListener(this@ConsumptionDetailFragment, 0))
        }

        // Kopfzeile je nach Energieart beschriften
        view.findViewById<TextView>(R.id.chart_status_text).text =
            if( consumption.energyType == EnergyType.WATER )
            {
                UiUtils.toDisplayString(R.string.m2go_consumption_r005_1_card_title_water)
            }
            else
            {
                UiUtils.toDisplayString(R.string.m2go_consumption_r005_1_card_title)
            }

        // Kopfzeile ersetzen mit Energieart
        view.findViewById<TextView>(R.id.chart_title).text = UiUtils.toDisplayString(consumption.energyType.text)
        // Icon ersetzen
        view.findViewById<ImageView>(R.id.chart_icon).setImageResource(consumption.energyType.icon)

        // Called last, after all four charts are found, to apply the stored chartSettings on first
        // display.
        showSelectedChart()
    }
}
