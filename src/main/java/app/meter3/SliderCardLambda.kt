/*
 * Drives the meter history slider card of a MeterHistoryFragment, by kind. Kind 0 sets up two
 * subscriptions. Selection indices from selectionSubject go through
 * ReadingMapper.selectedReadingMapper to a kind-2 instance of this class. Repository state changes
 * go to a UiActionLambda. Both are added to the fragment's disposables. Kind 1 passes a throwable
 * to showError. Other kinds render the card for a Pair of selected index and meter.
 */
package app.meter3

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.auth.ResultMapper
import app.cards.CardContainerView
import app.example.ui.FunctionConsumer
import app.example.ui.getDateFormat
import app.login.UiActionLambda
import app.meter2.CounterReading
import app.meter2.Meter2
import app.meter4.CounterReadingRepository
import app.prefs.applySchedulers
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.x_2

class SliderCardLambda(
    private val fragment: MeterHistoryFragment,
    private val kind: Int,
) : (Any?) -> Any {

    override fun invoke(p: Any?): Any {
        when (kind) {
            0 -> {
                val selectedMeter = p as Meter2
                // switchMap drops the inner stream of an older selection when a new index arrives,
                // so only the latest selection reaches the card.
                val slidingCardObservable =
                    fragment.selectionSubject.switchMap { ResultMapper(27, ReadingMapper.selectedReadingMapper).apply(it) as Observable<*> }
                        .applySchedulers()
                        .subscribe(FunctionConsumer(18, SliderCardLambda(fragment, 2)))

                fragment.getDisposables().add(slidingCardObservable)

                val readingsChangeObservable =
                    ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state
                        .applySchedulers()
                        .subscribe(
                            FunctionConsumer(
                                19,
                                UiActionLambda(
                                    18,
                                    fragment,
                                    selectedMeter,
                                ),
                            )
                        )
                fragment.getDisposables().add(readingsChangeObservable)
            }

            1 -> fragment.showError(p as Throwable?)
            else -> (p as Pair<Int, Meter2>?)?.let { (selectedReading, currentMeter) ->
                with(fragment) {
                    MeterDetailFragment.initServices()
                    val readings = currentMeter.getReadingsForYears(5)

                    val currentCard =
                        cardItemMap["m2go_meter_detail_slider_card"]

                    // The spinner is hidden and the data shown even if no reading exists for the
                    // selection.
                    currentCard?.findViewById<ProgressBar>(R.id.slider_progress)?.visibility = View.GONE
                    currentCard?.findViewById<View>(R.id.slider_data)?.visibility = View.VISIBLE

                    // readings has one nullable list per year. The selected index is applied to
                    // each year, giving one entry per year, null where that year is too short.
                    // Example: index 2 with year lists of sizes 5 and 2 gives the first list's
                    // third reading, then null.
                    val selectedReadings: ArrayList<CounterReading?>? =
                        readings?.mapTo(ArrayList(readings.size)) { year -> year?.getOrNull(selectedReading) }

                    // The card text stays unchanged if the first year has no reading at the
                    // selected index.
                    selectedReadings?.getOrNull(0)?.let { reading ->
                        val dateFormatHmMmYy = getDateFormat(x_2.p() as ApplicationImpl)
                        val dateFormatMmm = SimpleDateFormat("MMMM yyyy", Locale.GERMANY)

                        // The date of the following reading, shown as the start of the period
                        val previousReading = readings?.getOrNull(0)?.let { historyList ->
                            val prevReading =
                                historyList.getOrNull((selectionSubject.value ?: 0) + 1)
                            // Example: with selection 2, history item 3 supplies the start date
                            // and a dash before the selected date. With no subject value, item 1
                            // is used. A missing item leaves the prefix empty.
                            prevReading?.date?.let { date ->
                                prevReading to dateFormatHmMmYy.format(date) + " \u2013 "
                            }
                        }

                        val previous = previousReading?.let { (_, date) -> date } ?: ""

                        currentCard?.findViewById<TextView>(R.id.card_title)?.text =
                            dateFormatMmm.format(reading.date)

                        currentCard?.findViewById<TextView>(R.id.card_status_text)?.text =
                            previous + dateFormatHmMmYy.format(reading.date)

                        // The card is populated with the repository's current meter, not the
                        // paired currentMeter. With no current state, only the title and status
                        // text are updated.
                        val meter =
                            ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.value
                        currentCard?.let { view ->
                            if (meter != null) {
                                populateView(
                                    view,
                                    meter,
                                    selectedReadings.filterNotNull(),
                                    true,
                                    showDifference,
                                    true
                                )
                                // The toggle listener gets the unfiltered per-year list and this
                                // card, so a toggle redraws the same selection.
                                val toggleView =
                                    view.findViewById<TextView>(R.id.meter_history_more_info)
                                toggleView?.setOnClickListener(
                                    MeterHistoryClickListener(
                                        fragment = this,
                                        toggleView = toggleView,
                                        view = view,
                                        meter = meter,
                                        readings = selectedReadings,
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        return Unit
    }
}
