/*
 * Click handler for the history card's toggle label. It flips the fragment's showDifference flag,
 * switches the label between its close and extend texts, and repopulates the card with the same
 * meter and readings, nulls dropped, passing the new flag.
 */
package app.meter3

import android.view.View
import android.widget.TextView
import app.cards.CardContainerView
import app.meter2.CounterReading
import app.meter2.Meter2
import app.prefs.toDisplayString
import de.daldetra.android.meinsws.master.R

class MeterHistoryClickListener(
    private val fragment: MeterHistoryFragment,
    private val toggleView: TextView,
    private val view: CardContainerView,
    private val meter: Meter2,
    private val readings: ArrayList<CounterReading?>,
) : View.OnClickListener {

    override fun onClick(clickedView: View?) {
        fragment.showDifference = !fragment.showDifference

        toggleView.text =
            if (fragment.showDifference) toDisplayString(R.string.m2go_meter_reading_r005_1_close) else toDisplayString(
                R.string.m2go_meter_reading_r005_1_extend
            )

        fragment.populateView(
            view,
            meter,
            readings.filterNotNull(),
            true,
            fragment.showDifference,
            true
        )
        // The layout request is posted so it runs after the card's views have been rebuilt.
        fragment.view?.let { root -> root.post { root.requestLayout() } }
    }
}
