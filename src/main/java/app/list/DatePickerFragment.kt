/*
 * Shows a date picker dialog that starts at a given date, limits the choice to a range and passes
 * the picked date to a callback. onCreateDialog builds the dialog, onStart applies the range once
 * the dialog exists, and onDateSet turns the picked day into a Date.
 */
package app.list

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import de.daldetra.android.meinsws.master.R
import java.util.Calendar
import java.util.Date

class DatePickerFragment(private val initialDate: Date?, private val minDate: Date, private val maxDate: Date, private val onChanged: (Date?) -> Unit) : DialogFragment(), DatePickerDialog.OnDateSetListener {

    /** For the system's restore of the dialog, e.g. after a turn: the caller's callback is gone, so the dialog closes. */
    constructor() : this(null, Date(0), Date(Long.MAX_VALUE), {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()

        // With no initial date the picker opens on the current day.
        if (initialDate != null) calendar.time = initialDate

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        return DatePickerDialog(requireActivity(), R.style.m2goDatePickerDialogTheme, this, year, month, day)
    }

    /**
     * The month arrives zero-based and goes straight into Calendar. Time-of-day fields keep the
     * current time from getInstance, so the Date is not at midnight.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(year, month, day)
        onChanged.invoke(calendar.time)
    }

    /**
     * The limits are set here rather than in onCreateDialog, which has already created the dialog
     * by the time onStart runs.
     */
    override fun onStart() {
        super.onStart()
        (dialog as? DatePickerDialog)?.datePicker?.run {
            minDate = this@DatePickerFragment.minDate.time
            maxDate = this@DatePickerFragment.maxDate.time
        }
    }
}
