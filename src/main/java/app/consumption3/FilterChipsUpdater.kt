/*
 * Acts as a function of a ConsumptionFilter, so it can be handed to code that expects a listener.
 * Both branches use only the filter passed in and never read the stored filter state. The chip
 * branch draws one closable chip per selected type into the fragment's activeFilterChips row.
 */
package app.consumption3

import androidx.core.view.isVisible
import app.consumption.ChipClickListener
import app.consumption2.ConsumptionFilter
import com.google.android.material.chip.Chip
import de.daldetra.android.meinsws.master.R

// kind 0 redraws the chart, any other kind rebuilds the selected type chips
class FilterChipsUpdater(@JvmField val owner: ConsumptionDetailFragment,
                         @JvmField val kind: Int): (ConsumptionFilter) -> Unit {
    override fun invoke(filter: ConsumptionFilter) {
        when (kind) {
            0 -> {
                owner.showChartData(owner.filterReadings(filter, owner.loadReadings()),
                        owner.getPreviousYearReadings(filter),
                        owner.filterReadingLabels(filter))
            }

            else -> {
                // Clearing first keeps chips from piling up on repeated calls. If
                // activeFilterChips is null, no chips are shown.
                owner.activeFilterChips?.removeAllViews()
                // With no types selected the row is hidden, so an empty container is not shown.
                owner.activeFilterChips?.isVisible = filter.selectedTypes.isNotEmpty()

                // Chips are added in the iteration order of selectedTypes.
                for (type in filter.selectedTypes) {
                    // With attachToRoot set to false, the parent is used only for layout params.
                    // The chip is attached explicitly when it is added below.
                    val chip = owner.layoutInflater.inflate(R.layout.v_chip_filter, owner.activeFilterChips, false) as Chip
                    chip.text = type
                    // Tapping the close icon goes to ChipClickListener with this chip's type and
                    // kind 3.
                    chip.setOnCloseIconClickListener(ChipClickListener(type, 3))
                    chip.setCloseIconResource(R.drawable.ic_status_bad_144dp)
                    chip.isCloseIconVisible = true
                    chip.setCloseIconTintResource(R.color.theme_color)

                    owner.activeFilterChips?.addView(chip)
                }
            }
        }
    }
}
