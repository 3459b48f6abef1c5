/*
 * Handles clicks on the chart option controls of a ConsumptionDetailFragment. For kinds 1 to 3,
 * the clicked view's id picks one option, which is written into the consumption repository's
 * chartSettings before the fragment is asked to redraw. Kind 0 writes nothing; it only opens a
 * popup menu. A view id other than 0 or 1 leaves the settings and the chart unchanged.
 */
package app.consumption3

import android.view.View
import android.widget.PopupMenu
import app.cards.CardMenuItemClickListener
import at.lansarix.android.app.ApplicationImpl
import chart.ChartType
import chart.DataType
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2

// kind selects the option group: 0 menu, 1 data type, 2 chart type, else trend line
class ChartOptionClickListener(@JvmField val owner: ConsumptionDetailFragment,
                               @JvmField val kind: Int): View.OnClickListener {
    override fun onClick(view: View) {
        val owner = this.owner
        when (kind) {
            0 -> {
                // requireContext throws if the fragment is not attached, so this path needs a live
                // fragment.
                val ctx = this.owner.requireContext()
                // The popup is anchored to the clicked view, so it opens next to the control that
                // was tapped.
                val popup = PopupMenu(ctx, view)
                val menu = popup.menu
                popup.menuInflater.inflate(R.menu.consumption_menu, menu)

                // Menu item clicks are passed to CardMenuItemClickListener with this same fragment
                // and kind 1.
                popup.setOnMenuItemClickListener(CardMenuItemClickListener(owner, 1))

                popup.show()
            }

            1 -> {
                // view.id is used here as an option index, not a resource id: 0 selects Absolute
                // and 1 selects Difference.
                when (view.id) {
                    1 -> {
                        (x_2.p() as ApplicationImpl).getConsumptionRepository().chartSettings.dataType = DataType.Difference

                        owner.showSelectedChart()
                    }

                    0 -> {
                        (x_2.p() as ApplicationImpl).getConsumptionRepository().chartSettings.dataType = DataType.Absolute

                        owner.showSelectedChart()
                    }
                }
            }

            2 -> {
                // Index 0 selects the line chart and index 1 selects the bar chart.
                when (view.id) {
                    0 -> {
                        (x_2.p() as ApplicationImpl).getConsumptionRepository().chartSettings.chartType = ChartType.Line

                        owner.showSelectedChart()
                    }

                    1 -> {
                        (x_2.p() as ApplicationImpl).getConsumptionRepository().chartSettings.chartType = ChartType.Bar

                        owner.showSelectedChart()
                    }
                }
            }

            else -> {
                // Index 0 turns the trend line on and index 1 turns it off. This case redraws
                // through showChartData, fed with readings, previous-year readings and labels that
                // are all filtered by the repository's currentFilterState.
                when (view.id) {
                    0 -> {
                        (x_2.p() as ApplicationImpl).getConsumptionRepository().chartSettings.showTrendLine = true

                        // currentFilterState is read again for each of the three arguments, so all
                        // of them use the same stored filter.
                        owner.showChartData(owner.filterReadings((x_2.p() as ApplicationImpl).getConsumptionRepository().currentFilterState, owner.loadReadings()),
                                                            owner.getPreviousYearReadings((x_2.p() as ApplicationImpl).getConsumptionRepository().currentFilterState),
                                                            owner.filterReadingLabels((x_2.p() as ApplicationImpl).getConsumptionRepository().currentFilterState))
                    }

                    1 -> {
                        (x_2.p() as ApplicationImpl).getConsumptionRepository().chartSettings.showTrendLine = false

                        owner.showChartData(owner.filterReadings((x_2.p() as ApplicationImpl).getConsumptionRepository().currentFilterState, owner.loadReadings()),
                                owner.getPreviousYearReadings((x_2.p() as ApplicationImpl).getConsumptionRepository().currentFilterState),
                                owner.filterReadingLabels((x_2.p() as ApplicationImpl).getConsumptionRepository().currentFilterState))
                    }
                }
            }
        }
    }

}
