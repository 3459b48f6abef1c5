/*
 * Base fragment for actual-consumption screens that builds their parts: a meter card with up to
 * two counter readings, the last reading date and the meter number; filter chips for the selected
 * counter media; and a bar-chart card with a colour-coded legend. Navigation goes through one
 * FragmentFactory kept in the companion object and shared by every instance. The companion also
 * reports whether any meter in the application's estimated-consumption data has a counter read
 * today or later, and the click listener passes that flag to detail screens.
 */
package app.consumption

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.cards.Card
import app.cards.CardStackLayout
import at.lansarix.android.m2go.uicomponents.charts.ChartView as BarChartView
import app.chartdata.updateDataWithDefaults
import app.consumption2.ConsumptionEntry
import app.core.BaseApplication
import kotlin.jvm.internal.formatGermanNumber
import app.list.DateFormats
import app.list.M2GoBaseFragment
import app.meter2.EnergyType
import app.meter2.Meter2
import app.prefs.isBeforeToday
import app.prefs.toDisplayString
import app.selection.GoListItem
import app.ui3.BaseFragment
import app.ui3.FragmentType
import app.ui3.Navigator
import app.widget.HeroElementHeroTextItem
import app.widget.HeroElementSubheadlineItem
import app.widget.HeroElementView
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import consumption.ActualConsumptionFilter
import de.daldetra.android.meinsws.master.R
import fragments.FragmentFactory

/**
 * The class is open so that screens can extend it. getNavigator and onCreate are final, so
 * subclasses keep the shared navigator and the options-menu setup.
 */
open class ActualConsumptionFragment : M2GoBaseFragment()
{
	// The navigator is shared by all instances and created on first use.
	final override fun getNavigator(): Navigator {
			// Every fragment instance reuses this single FragmentFactory. It is built on first
			// access, rebuilt when the activity host changes, and throws if BaseFragment.activityHost is still null at that point.
			val factory = sharedAdapter?.takeIf { it.context === BaseFragment.activityHost } ?: FragmentFactory(BaseFragment.activityHost!!, 14).also { sharedAdapter = it }
			return factory
		}

	final override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		// Without this call, onCreateOptionsMenu is not invoked for the fragment and the close
		// menu never appears.
		setHasOptionsMenu(true)
	}

	override fun onCreateOptionsMenu(
		menu: Menu,
		inflater: MenuInflater,
	)
	{
		super.onCreateOptionsMenu(menu, inflater)
		inflater.inflate(R.menu.close_only_menu, menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean
	{
		// Only the exit item is consumed here; every other item goes to the superclass.
		if (item.itemId == R.id.action_exit)
		{
			trackCondition("")
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	@SuppressLint("InflateParams")
	fun addMeterCard(
		meter: Meter2,
		consumptionEntry: ConsumptionEntry,
		container: CardStackLayout,
	)
	{
		val ctxt = requireContext()
		val inflater = layoutInflater
		// Adds two views to the container in order: a horizontal row of hero elements, then a list
		// with the last reading date and the meter number.
		container.addView(
			inflater.inflate(R.layout.fragment_cardholder, null, false).also { cardHolderView ->
				cardHolderView?.findViewById<LinearLayout>(R.id.card_holder)?.apply {
					orientation = LinearLayout.HORIZONTAL
					layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
					// With no counters the row stays empty. With one counter, a single element
					// appears without a subheadline. With two or more, the first two counters each
					// get an element labelled with their medium name, and any further counters are
					// not shown.
					val counterCount = meter.counters?.size ?: 0
					val energyTypeUnit = meter.energyTypeUnit
					val counters = meter.counters
					if (counterCount > 0)
					{
						addView(
							HeroElementView(ctxt).apply {
								val hvlp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
								// A weight of 1 on each element splits the row equally when both
								// elements are present.
								hvlp.weight = 1f
								layoutParams = hvlp
								// The hero text is the counter's last reading passed through
								// formatGermanNumber(it, 0, 1), or "0" when there is none,
								// followed by a space and the unit when the unit is non-null.
								items =
									listOf(
										HeroElementSubheadlineItem(
											subHeadlineText =
												if ((counters?.size ?: 0) > 1)
													counters!![0].mediumName ?: ""
												else
													null,
										),
										HeroElementHeroTextItem(
											heroText =
												"${counters!![0].lastReading?.let { formatGermanNumber(it, 0, 1) } ?: "0"}${energyTypeUnit?.let { " $it" } ?: ""}",
										),
									)
								renderItems()
							},
						)
					}
					// This size check guarantees that index 1 exists, so the non-null assertion
					// below holds.
					if ((counters?.size ?: 0) > 1)
					{
						addView(
							HeroElementView(ctxt).apply {
								val hvlp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
								hvlp.weight = 1f
								layoutParams = hvlp
								items =
									listOf(
										HeroElementSubheadlineItem(
											subHeadlineText = counters?.getOrNull(1)?.mediumName ?: "",
										),
										HeroElementHeroTextItem(
											heroText =
												"${counters!![1].lastReading?.let { formatGermanNumber(it, 0, 1) } ?: "0"}${energyTypeUnit?.let { " $it" } ?: ""}",
										),
									)
								renderItems()
							},
						)
					}
				}
			},
		)
		container.addView(
			M2SimpleList(ctxt).apply {
				populate(
					data =
						buildList<GoListItem> {
							// The date row is added only when the first counter has a last date.
							// The meter-number row is always added, with empty text when the
							// number is null.
							meter.counters?.getOrNull(0)?.lastDate?.let { date ->
								(BaseApplication.instance as ApplicationImpl).getDateFormats()
								add(
									GoListItem(
										title = R.string.m2go_actual_consumption_r004_meter_card_last_reading,
										text = DateFormats.getDateFormat().format(date),
									),
								)
							}
							add(
								GoListItem(
									title = R.string.m2go_actual_consumption_r004_meter_card_meter_number,
									text = meter.meterNumberComplete ?: "",
								),
							)
						}
					,
					withSplitter = false,
					layoutId = R.layout.v_m2simple_list_item_view_no_padding,
					bigSpacerAfterLast = false,
				)
			},
		)
	}

	fun showFilterChips(
		chipGroup: ChipGroup?,
		filter: ActualConsumptionFilter,
	)
	{
		// The chips are rebuilt on every call. A null group skips removal and adding, although the
		// chips are still inflated.
		chipGroup?.removeAllViews()
		// Visibility counts all counter media, selected or not, so two media with only one
		// selected still show the group.
		chipGroup?.visibility = if (filter.counterMediums.size > 1) View.VISIBLE else View.GONE
		// Keeps only the entries flagged true and replaces each flag with its key, so each chip's
		// text is the medium key.
		val chips = filter.counterMediums.filter { it.value }.mapValues { it.key }
		chips.forEach { item ->
			val chipView = layoutInflater.inflate(R.layout.v_chip_filter, chipGroup, false) as Chip
			chipView.text = item.value
			chipView.setOnCloseIconClickListener(
				ChipClickListener(item.value, 0),
			)
			chipView.setCloseIconTintResource(R.color.theme_color)
			chipGroup?.addView(chipView)
		}
	}

	fun transposeLists(original: ArrayList<List<Any?>>): ArrayList<ArrayList<Any?>>
	{
		val newList = ArrayList<ArrayList<Any?>>()
		val sourceSize = original.size

		// Builds columns from rows and cuts them to the shortest row. For example, [[1,2,3],[4,5]]
		// gives [[1,4],[2,5]]. An empty outer list gives an empty result.
		val sourceRefSize = original.minByOrNull { it.size }?.size ?: 0
		(0 until sourceRefSize).forEachIndexed { index, _ ->
			val nwL = ArrayList<Any?>()
			(0 until sourceSize).forEach { jndex ->
				nwL.add(original[jndex][index])
			}
			newList.add(nwL)
		}
		return newList
	}

	fun createChartView(
		energyType: EnergyType?,
		xValues: ArrayList<Any?>,
		yValues: ArrayList<Any?>,
		xLabels: List<Any?>,
		legendLabels: List<Any?>,
		chartHeading: String?,
		statusText: String,
	): Card
	{
		val ctxt = requireContext()

		val chartView = BarChartView(ctxt)
		chartView.inflateLayout(ctxt)
		chartView.inflateLayout(ctxt)

		// xValues fill the x labels, yValues fill the y labels, and xLabels become the group
		// labels.
		chartView.updateDataWithDefaults(
			xlabels = xValues,
			ylabels = yValues,
			xgrouplabels = xLabels,
			chartHeading = chartHeading,
		)

		val baseColors =
			listOf(
				R.color.meter_extended_chart_bar_primary,
				R.color.meter_extended_chart_bar_secondary,
				R.color.meter_extended_chart_bar_ternary,
				R.color.meter_extended_chart_bar_4,
				R.color.meter_extended_chart_bar_5,
			)
		// Colours cycle through the five base colours, one per legend label. Index 5 gives 5 % 5 =
		// 0 and reuses the primary colour.
		val colors = mutableListOf<Int>()
		for (i in legendLabels.indices)
		{
			colors.add(baseColors[i % baseColors.size])
		}

		val legendContainer =
			LayoutInflater.from(requireContext()).inflate(R.layout.v_actual_consumption_legend, null, false) as LinearLayout

		// The inflated legend layout is emptied first, so it holds only the entries generated
		// below. With one label or none, it stays empty.
		legendContainer.removeAllViews()
		if (legendLabels.size > 1)
		{
			legendLabels.forEachIndexed { index, item ->
				val legendItemView = layoutInflater.inflate(R.layout.v_legend_item, null)

				legendItemView?.findViewById<View>(R.id.chart_legend_image)?.apply {
					setBackgroundColor(ContextCompat.getColor(requireContext(), colors[index % colors.size]))
				}

				legendItemView?.findViewById<TextView>(R.id.chart_legend_text)?.apply {
					// Each legend label must be a String, or this cast throws.
					text = item as String
				}

				legendItemView?.let { legendContainer.addView(it) }
			}
		}

		val chartHolder =
			LayoutInflater.from(requireContext()).inflate(R.layout.v_actual_consumption_chart_holder, null, false) as LinearLayout
		chartHolder.addView(chartView)
		chartHolder.addView(legendContainer)

		// A null energy type gives the empty icon and an empty title. propagateFlow runs on the
		// new card before it is returned.
		return Card(
			iconRes = energyType?.icon ?: R.drawable.ic_empty,
			title = (energyType?.text ?: "").toDisplayString(),
			statusText = statusText.toDisplayString(),
			flowId = FragmentType.NOTHING,
			parentFlowId = FragmentType.NOTHING,
			trackFlow = true,
			anchorView = chartHolder,
			footerText = R.string._menu_tooltip.toDisplayString(),
		).also { it.propagateFlow() }
	}

	companion object
	{
		@JvmField
		var sharedAdapter: FragmentFactory? = null

		fun hasMeterReportForToday(): Boolean
		{
			// Returns true when some meter has some counter whose last date is not before today. A
			// counter without a date does not count, and missing data or meters give false; a
			// counter last read yesterday alone gives false.
			return (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption()
				.dataSource?.meters?.find { meter ->
					meter.counters?.find { counter2 -> counter2.lastDate.let { date -> if (date != null) !date.isBeforeToday() else false } } !=
						null
				} != null
		}
	}
}
