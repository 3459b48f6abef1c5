/*
 * Keeps a year range slider in step with the years covered by the loaded readings and with the
 * filter's selected years. The first and last years come from sorting the readings with two
 * ConsumptionComparator modes and taking the year of the head reading each time. If fewer than two
 * distinct years are found, the slider and the legend are hidden. Otherwise the owner's
 * stateHolder listener is detached while the bounds and thumbs are set, then attached again.
 */
package app.consumption3

import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.consumption.ConsumptionComparator
import app.consumption2.ConsumptionFilter
import com.google.android.material.slider.RangeSlider
import de.daldetra.android.meinsws.master.R

class YearRangeSliderUpdater(@JvmField val owner: ConsumptionDetailFragment,
                             @JvmField val slider: RangeSlider): (ConsumptionFilter) -> Unit {

    override fun invoke(filter: ConsumptionFilter) {
        // The readings are loaded and fully sorted once for each bound, and getYear is applied to
        // each head reading's to field.
        val firstYear = owner.loadReadings().sortedWith(ConsumptionComparator(12)).firstOrNull()?.let { owner.getYear(it.to) }
        val lastYear = owner.loadReadings().sortedWith(ConsumptionComparator(11)).firstOrNull()?.let { owner.getYear(it.to) }

        // The slider only makes sense when the readings span at least two years
        if ((firstYear == null || lastYear == null) || lastYear - firstYear < 1) {
            // For example, if every reading falls in 2021, then lastYear minus firstYear is 0, so
            // the slider is hidden.
            slider.isVisible = false
            owner.view?.findViewById<LinearLayout>(R.id.legend)?.isVisible = false

            return
        }

        owner.view?.findViewById<TextView>(R.id.year_start)?.text = firstYear.toString()
        owner.view?.findViewById<TextView>(R.id.year_end)?.text = lastYear.toString()

        // Without this, the programmatic changes below would reach stateHolder as if the user had
        // moved the slider.
        slider.removeOnChangeListener(owner.stateHolder)

        slider.isVisible = true

        // Bounds are compared as whole years and are only written when they differ.
        if (slider.valueFrom.toInt() != firstYear) {
            slider.valueFrom = firstYear.toFloat()
        }

        if (slider.valueTo.toInt() != lastYear) {
            slider.valueTo = lastYear.toFloat()
        }

        if (slider.stepSize != 1f) {
            slider.stepSize = 1f
        }

        // A null selected year never equals a float, so the thumbs are reset and fall back to the
        // data bounds. For example, with readings from 2019 to 2023 and no selection, the values
        // become 2019 and 2023.
        if (slider.values[0] != filter.selectedStartYear?.toFloat()) {
            slider.values = listOf((filter.selectedStartYear ?: firstYear).toFloat(), (filter.selectedEndYear ?: lastYear).toFloat())
        }

        if (slider.values[1] != filter.selectedEndYear?.toFloat()) {
            slider.values = listOf((filter.selectedStartYear ?: firstYear).toFloat(), (filter.selectedEndYear ?: lastYear).toFloat())
        }

        slider.addOnChangeListener(owner.stateHolder)
    }

}
