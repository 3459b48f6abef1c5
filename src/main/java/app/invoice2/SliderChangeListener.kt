package app.invoice2

import app.core.BaseApplication
import at.lansarix.android.app.ApplicationImpl
import com.google.android.material.slider.RangeSlider

/**
 * mode 0 writes single years into the tariff store filter. Any other mode writes both thumbs at
 * once into the consumption repository filter.
 */
class SliderChangeListener(val mode: Int) : RangeSlider.OnChangeListener {
    override fun onValueChange(slider: RangeSlider, newValue: Float, fromUser: Boolean) {
        when (mode) {
            0 -> {
                // A thumb is found by comparing values. When both thumbs sit on the same year,
                // both the start and the end are checked here.
                if (slider.values.getOrNull(0) == newValue) {
                    val store = (BaseApplication.appHelpers as ApplicationImpl).getFilterRepository()
                    val year = newValue.toInt()
                    val subject = store.filterSubject
                    // Pushes only on a real year change, so a drag inside one year emits nothing.
                    // Throws if the subject holds no value yet.
                    if (subject.value!!.startYear != year) {
                        subject.onNext(subject.value!!.copy(startYear = year))
                    }
                }
                if (slider.values.getOrNull(1) == newValue) {
                    val store = (BaseApplication.appHelpers as ApplicationImpl).getFilterRepository()
                    val year = newValue.toInt()
                    val subject = store.filterSubject
                    if (subject.value!!.endYear != year) {
                        subject.onNext(subject.value!!.copy(endYear = year))
                    }
                }
            }
            else -> {
                val repository = (BaseApplication.appHelpers as ApplicationImpl).getFilterRepository()
                val startYear = slider.values[0].toInt()
                val endYear = slider.values[1].toInt()
                val subject = repository.filterSubject
                val filter = subject.value
                // Without a current filter, nothing is pushed.
                if (filter != null) {
                    subject.onNext(filter.copy(startYear = startYear, endYear = endYear))
                }
            }
        }
    }
}
