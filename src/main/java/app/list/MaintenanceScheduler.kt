package app.list

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.cards.CardContainerView
import app.security.UiHelper
import app.ui3.BaseFragment
import io.reactivex.subjects.BehaviorSubject
import java.util.Date

/**
 * A reminder card (meter reading, down payment): the date and time picked for the reminder, their
 * stored values, the on/off switch and the work that posts the notification. The defaults run the
 * steps that all reminder cards share (UiHelper).
 */
interface MaintenanceScheduler {
    var cardContainer: CardContainerView?
    val dateSubject: BehaviorSubject<Date>
    val timeSubject: BehaviorSubject<DateRange>

    // The tag the notification work is enqueued and cancelled under.
    val trackingName: String
    val enabled: Boolean
    val titleRes: Int
    val areNotificationsEnabled: Boolean

    fun setEnabled(enabled: Boolean)

    fun onTimeSelected(time: DateRange)

    fun preselectTime()

    fun remindDelayMillis(date: Date, time: DateRange): Long

    fun storeDate(date: Date)

    fun getStoredTime(): DateRange

    fun getStoredDate(): Date

    /** The reminder card's own layout (the screen keeps its layout). */
    fun getCardLayoutRes(): Int

    fun getFragment(): BaseFragment

    fun scheduleWork(delay: Long)

    fun updateViews(context: Context) = UiHelper.updateReminderSettingsViews(this, context)

    fun emitDefaultDate() = UiHelper.emitDateInSixMonths(this)

    fun isDateTimeChanged(date: Date, time: DateRange): Boolean = UiHelper.isDateTimeChanged(this, date, time)

    // Schedules the reminder for the date and time; the text tells how long until it fires, or why not.
    fun getRemindText(date: Date, time: DateRange, context: Context): String =
        UiHelper.scheduleRemindNotification(this, date, time, context)

    fun setReminderTextColors(button: SwitchCompat, reminderText: TextView, reminderSettingsView: TextView, showError: Boolean) =
        UiHelper.setReminderTextColors(this, button, reminderText, reminderSettingsView, showError)

    fun getCardStatus(): AutostartStatus = UiHelper.checkAutoStartStatus(this)
}
