/*
 * Shows a picker result as the only item of the spinner and selects it. A DATE result is formatted
 * with the application's date format, and any other kind is formatted as a zero-padded DateRange.
 */
package app.list

import app.core.BaseApplication
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.spinner.M2UISpinner
import java.util.Date

/**
 * Spinner picker callback
 */
class SpinnerPickerCallback(private val spinner: M2UISpinner, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            PickerTouchListener.DATE -> {
                val date: Date = result as Date
                val simpleDateFormat = (BaseApplication.instance as ApplicationImpl).getDateFormats().dateFormat().format(date)
                spinner.setItems(listOf(simpleDateFormat))
                spinner.setSelectedIndex(0)
            }
            else -> {
                val time: DateRange = result as DateRange
                // Example: hour 7 and minute 5 format as "07:05".
                val simpleDateFormat = String.format("%02d:%02d", time.hour, time.minute)
                spinner.setItems(listOf(simpleDateFormat))
                spinner.setSelectedIndex(0)
            }
        }

    }
}
