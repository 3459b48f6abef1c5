package app.list

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import de.daldetra.android.meinsws.master.R
import java.util.Calendar

/**
 * Time picker fragment
 */
class TimePickerFragment(private val hours: Int?, private val minutes: Int?, private val onChanged: (DateRange) -> Unit) : DialogFragment(), TimePickerDialog.OnTimeSetListener {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the current time as the default values for the picker
        val cal: Calendar = Calendar.getInstance()
        val oldHour = cal[Calendar.HOUR_OF_DAY]
        val oldMinute = cal[Calendar.MINUTE]

        // Each field falls back on its own, so a null hour with a given minute still uses the
        // current hour. HOUR_OF_DAY is 0 to 23.
        val hour = hours ?: oldHour
        val minute = minutes ?: oldMinute

        // Create a new instance of TimePickerDialog and return it
        return TimePickerDialog(requireActivity(), R.style.m2goTimePickerDialogTheme, this, hour, minute, DateFormat.is24HourFormat(activity))
    }

    override fun onTimeSet(view: TimePicker, hours: Int, minutes: Int) {
        // The hour arrives as 0 to 23 whatever the display mode.
        onChanged.invoke(DateRange(hours, minutes))
    }
}
