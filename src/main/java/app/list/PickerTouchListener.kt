package app.list

import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import java.util.Date

/**
 * Picker touch listener
 */
class PickerTouchListener(
        private val m2GoViewModel: MaintenanceScheduler,
        private val fragmentActivity: FragmentActivity,
        private val context: Context,
        private val switchView: SwitchCompat?,
        private val kind: Int
) : View.OnTouchListener {
    /**
     * Every branch returns true, so each touch is consumed and the view's own touch handling never
     * runs.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (kind) {
            DATE -> {
                // The picker opens only on ACTION_UP, so one tap opens one dialog.
                if (event.action == MotionEvent.ACTION_UP && m2GoViewModel.enabled) {
                    val date = m2GoViewModel.dateSubject.value
                    // Show the date picker, selectable from now on
                    val callback = PickerCallback(m2GoViewModel, context, DATE)
                    // Lower bound is the moment of the tap. Date(Long.MAX_VALUE) leaves the upper
                    // end open.
                    DatePickerFragment(date, Date(), Date(Long.MAX_VALUE), callback).show(fragmentActivity.supportFragmentManager, DATE_PICKER)
                } else if (switchView != null && switchView.isChecked && !m2GoViewModel.enabled) {
                    // If the picker is not enabled, revert the switch state
                    switchView.isChecked = false
                }
                return true
            }

            else -> {
                // Every kind other than DATE, including TIME, takes this branch.
                if (event.action == MotionEvent.ACTION_UP && m2GoViewModel.enabled) {
                    // Use the currently selected time as the default values for the picker
                    val hour: Int? = m2GoViewModel.timeSubject.value?.hour
                    val minute: Int? = m2GoViewModel.timeSubject.value?.minute

                    // Show the time picker
                    val callback = PickerCallback(m2GoViewModel, context, TIME)
                    TimePickerFragment(hour, minute, callback).show(fragmentActivity.supportFragmentManager, TIME_PICKER)
                } else if (switchView != null && switchView.isChecked && !m2GoViewModel.enabled) {
                    // If the picker is not enabled, revert the switch state
                    switchView.isChecked = false
                }
                return true
            }
        }
    }

    /**
     * DATE and TIME are the values accepted for the kind parameter here and in the picker
     * callbacks.
     */
    companion object {
        const val TIME = 1
        const val DATE = 0
        private const val DATE_PICKER = "datePicker"
        private const val TIME_PICKER = "timePicker"
    }
}
