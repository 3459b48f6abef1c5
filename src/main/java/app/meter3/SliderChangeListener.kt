/*
 * Reacts to slider moves by finding the chosen reading in the current meter's first year list and
 * pushing its index to the fragment's selectionSubject. The slider card subscribes to that
 * subject.
 */
package app.meter3

import at.lansarix.android.app.ApplicationImpl
import app.meter2.CounterReading
import app.meter4.CounterReadingRepository
import com.google.android.material.slider.Slider
import kotlin.jvm.internal.x_2

class SliderChangeListener(
    private val fragment: MeterHistoryFragment,
    private val listOfValues: List<CounterReading?>,
) : Slider.OnChangeListener {

    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.value?.let { selectedMeter ->
            with(fragment) {
                MeterDetailFragment.initServices()

                val readings = selectedMeter.getReadingsForYears(5)

                readings?.getOrNull(0)?.let { historyList ->
                    val clickedReading = listOfValues[(listOfValues.size - 1) - value.toInt()]
                    val readingIndex = historyList.indexOf(clickedReading)

                    val oldIndex = selectionSubject.value
                    // The index is emitted only when it changes, so subscribers do not rebuild the
                    // card for the same index.
                    if (oldIndex == null || readingIndex != oldIndex) {
                        selectionSubject.onNext(readingIndex)
                    }
                }
            }
        }
    }
}
