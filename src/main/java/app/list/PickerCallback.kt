/*
 * Applies a picker result to the MaintenanceScheduler: kind DATE expects a Date, and any other
 * kind expects a DateRange. A result of another type throws ClassCastException. For either kind,
 * the reminder is scheduled with the new value plus the current other subject value, then the
 * subject is updated, and then the value read back from that subject is stored.
 */
package app.list

import app.security.UiHelper
import android.content.Context
import java.util.Date

/**
 * Picker callback
 */
class PickerCallback(private val m2GoViewModel: MaintenanceScheduler, private val context: Context, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            PickerTouchListener.DATE -> {
                val date: Date = result as Date
                UiHelper.scheduleRemindNotification(m2GoViewModel, date, m2GoViewModel.timeSubject.value, context)
                m2GoViewModel.dateSubject.onNext(date)
                // The -1 fallbacks here and at the time branch apply only if the subject yields
                // null.
                m2GoViewModel.storeDate(m2GoViewModel.dateSubject.value ?: Date(-1))
            }
            else -> {
                val time: DateRange = result as DateRange
                UiHelper.scheduleRemindNotification(m2GoViewModel, m2GoViewModel.dateSubject.value, time, context)
                m2GoViewModel.timeSubject.onNext(time)
                m2GoViewModel.onTimeSelected(m2GoViewModel.timeSubject.value ?: DateRange(-1, -1))
            }
        }
    }
}
