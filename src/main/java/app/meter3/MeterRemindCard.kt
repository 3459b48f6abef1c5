/*
 * A card screen for a meter-reading reminder, and itself a BaseFragment. It stores the enabled
 * flag, the date and the time in preferences, and it queues a one-time WorkManager job for the
 * delay until the chosen moment. Most reminder logic goes through the SchedulerDefaults helper,
 * while this class provides the keys, the storage and the work request. dateSubject and
 * timeSubject hold the current selection. bindViews feeds the session's locations through a chain
 * of switchMaps into the filter view and keeps the subscription in the fragment's disposables.
 * Per-meter cards in cardItemMap can then be retitled or have their report item flags updated.
 */
package app.meter3

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.domain.features.filter.FilterView
import app.list.DateRange
import app.list.DateFormats
import app.list.MaintenanceScheduler
import app.list.AutostartStatus
import app.cards.CardContainerView
import app.cards.CardItem
import app.dialog.AlertDialogFragment
import app.prefs.AppPreferences
import app.prefs.PreferenceStore
import app.prefs.UiUtils
import app.ui.AlertBuilder
import app.ui.InputFieldView
import app.ui3.BaseFragment
import app.meter2.EnergyType
import app.meter2.Meter2
import app.meter2.Location2
import app.meter4.MeterNaming
import app.selection.GoListItem
import app.login.MultiClickListener
import app.consumption.EmptyResponse
import app.example.ui.ConsumerAdapter
import app.core.BaseApplication
import reminder.ReminderPreferences
import app.security.UiHelper as SchedulerDefaults
import app.meter4.MapFunction as FunctionAdapter
import app.meter4.MapFunction as SwitchMapAdapter
import app.binding.ResultBinder
import app.work.TimeWorkRequests
import ui.form.FormInputItem
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import kotlin.jvm.internal.x_2
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class MeterRemindCard : Attachment(), MaintenanceScheduler {
    @JvmField
    var reminderSubscription: Disposable? = null
    /**
     * Backing field for cardContainer; the getter and setter just read and write it.
     */
    @JvmField
    var cardData: CardContainerView? = null
    /**
     * Holds the most recent input dialog so that showInputDialog can dismiss it before opening
     * another.
     */
    @JvmField
    var inputDialog: AlertDialogFragment? = null
    @JvmField
    val titleEntries = ArrayList<MeterTitleData>()
    /**
     * Starts at the moment the card is created until a date is emitted.
     */
    override val dateSubject: BehaviorSubject<Date> = BehaviorSubject.createDefault(Date())
    /**
     * Starts at the current hour and minute, so 14:37 gives DateRange(14, 37).
     */
    override val timeSubject: BehaviorSubject<DateRange> = BehaviorSubject.createDefault(
        DateRange(
            Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
            Calendar.getInstance().get(Calendar.MINUTE)
        )
    )

    /**
     * The reminder is a simple card (UiHelper.setupRemindCard), so the screen shows simple card
     * views. Set in the initializer so the flag is already true before setupViews reads it.
     */
    init {
        useCardViews = true
    }

    override fun onTimeSelected(time: DateRange) {
        (x_2.p() as ApplicationImpl).getPreferenceManager()
        // Stores only the time; the date is persisted separately by storeDate.
        ReminderPreferences.setMeterReminderTime(time)
    }

    /**
     * Suggests the next full hour: at 14:37 it emits DateRange(15, 0). At 23:xx the calendar rolls
     * to the next day and the hour becomes 0.
     */
    override fun preselectTime() {
        val now = Calendar.getInstance()
        now.add(Calendar.HOUR_OF_DAY, 1)
        timeSubject.onNext(DateRange(now.get(Calendar.HOUR_OF_DAY), 0))
    }

    override fun updateViews(context: Context) {
        SchedulerDefaults.updateReminderSettingsViews(this, context)
    }

    override fun emitDefaultDate() {
        SchedulerDefaults.emitDateInSixMonths(this)
    }

    /**
     * Milliseconds from now until the combined date and time. The result is negative once that
     * moment has passed, so a target one hour ago gives -3600000.
     */
    override fun remindDelayMillis(date: Date, time: DateRange): Long {
        val target = SchedulerDefaults.combineDateAndTime(date, time)
        val now = Calendar.getInstance()
        return target.timeInMillis - now.timeInMillis
    }

    override var cardContainer: CardContainerView?
        get() = cardData
        set(value) {
            cardData = value
        }

    override val trackingName: String = "meterRemindProgressWork"

    /**
     * Defaults to false while the key has never been written; setEnabled writes the same key.
     */
    override val enabled: Boolean get() {
        (x_2.p() as ApplicationImpl).getPreferenceManager()
        return PreferenceStore.getBoolean2("M2GO_METER_REMINDER_ENABLED", false)
    }

    override fun setEnabled(enabled: Boolean) {
        (x_2.p() as ApplicationImpl).getPreferenceManager()
        PreferenceStore.putBoolean2("M2GO_METER_REMINDER_ENABLED", enabled)
    }

    override val titleRes: Int get() = R.string.m2go_meter_reading_r004_1_remind_card_title

    override fun isDateTimeChanged(date: Date, time: DateRange): Boolean {
        return SchedulerDefaults.isDateTimeChanged(this, date, time)
    }

    override fun storeDate(date: Date) {
        (x_2.p() as ApplicationImpl).getPreferenceManager()
        // Saved as epoch milliseconds and read back by getStoredDate.
        PreferenceStore.putLong2("M2GO_METER_REMINDER_DATE", date.time)
    }

    /**
     * Expects an "hour:minute" string. A field that is not numeric becomes -1, and a missing value
     * or a wrong number of parts gives (-1, -1). For example, "8:30" gives (8, 30), "8:x" gives
     * (8, -1) and "8" gives (-1, -1).
     */
    override fun getStoredTime(): DateRange {
        val preferences = (x_2.p() as ApplicationImpl).getPreferenceManager()
        val stored = preferences.getString("M2GO_METER_REMINDER_TIME")
        return if (stored != null) {
            val parts = stored.split(":")
            if (parts.size == 2) {
                DateRange(parts[0].toIntOrNull() ?: -1, parts[1].toIntOrNull() ?: -1)
            } else DateRange(-1, -1)
        } else DateRange(-1, -1)
    }

    // Info line with the nearest upcoming report date of the meter
    fun getCardInfoItems(meter: Meter2): List<GoListItem> {
        // Only counters whose nextReportDateMin lies strictly after now are kept, and the earliest
        // of those wins. A meter without counters, or with only past or null dates, yields an
        // empty list.
        val nextPeriod = meter.counters
            ?.filter { period ->
                val date = period.nextReportDateMin
                date != null && date > Date()
            }
            ?.minByOrNull { period -> period.nextReportDateMin!! }
        val reportDate = nextPeriod?.nextReportDateMin
        return if (reportDate != null) {
            val template = UiUtils.getString(R.string.m2go_meter_reading_r004_1_card_next_report_info)
            (x_2.p() as ApplicationImpl).getDateFormats()
            // The date is formatted with the app's date format and placed into the resource
            // template.
            val text = String.format(template, DateFormats.getDateFormat().format(reportDate))
            listOf(GoListItem(text, "", R.drawable.ic_info_24, titleTextColor = R.color.text_default))
        } else emptyList()
    }

    override fun getCardLayoutRes(): Int = R.layout.v_meter_remind_card

    override fun getFragment(): BaseFragment = this

    override fun getStoredDate(): Date {
        (x_2.p() as ApplicationImpl).getPreferenceManager()
        // A missing key gives -1, which becomes Date(-1), one millisecond before the epoch, rather
        // than null.
        val longValue = PreferenceStore.getPreferences().getLong("M2GO_METER_REMINDER_DATE", -1L)
        return Date(longValue)
    }

    override fun bindViews(view: View) {
        BaseFragment.mainActivity?.statusNotification?.apply {
            // Sets the lowest flag bit while this view exists; onDestroyView clears the same bit
            // and leaves the other bits as they were.
            flags = flags or 1
            update()
        }
        val filter = view.findViewById<FilterView>(R.id.filter)
        val changes = (x_2.p() as ApplicationImpl).getCustomerSessionManager().locations
        // switchMap drops the previous inner stream on each new list of locations. Only the latest
        // list reaches the filter view.
        val filtered = changes.switchMap(FunctionAdapter<List<Location2>, Observable<Any>>(29, MeterReadingHandler(this, 0)))
            .switchMap(SwitchMapAdapter<Any, Observable<Any>>(1, MeterFilterFunctions.defaultFilter))
            .switchMap(SwitchMapAdapter<Any, Observable<Any>>(2, FilterViewHandler(filter, 0)))
        // Values go to ResultBinder with the view, this card and the filter. Errors go to the
        // second consumer.
        val sub = UiUtils.applySchedulers(filtered)
            .subscribe(
                ConsumerAdapter(26, ResultBinder(view, 11, this, filter)),
                ConsumerAdapter(27, MeterReadingHandler(this, 1))
            )
        // Adding the subscription to the fragment's disposables ties its end to theirs.
        getDisposables().add(sub)
    }

    override fun scheduleWork(delayMillis: Long) {
        // Each call queues a new one-time request with the given delay.
        val workRequest: OneTimeWorkRequest = TimeWorkRequests.create(delayMillis, TimeUnit.MILLISECONDS)
        WorkManager.getInstance(BaseApplication.appHolder.appContext).enqueue(workRequest)
    }

    fun showInputDialog(meter: Meter2, energyType: EnergyType, meterNaming: MeterNaming?) {
        val titleRes = R.string.m2go_meter_reading_r004_2_input_hint
        // The custom meter name is used when present; otherwise the energy type's text is used.
        val meterName = meterNaming?.meterName ?: UiUtils.getString(energyType.text)
        val field = FormInputItem(R.id.m2go_meter_reading_r004_2_input)
        // Sets this screen's title to the same hint string that the input field uses.
        title = UiUtils.getString(titleRes)
        val inputView = InputFieldView(R.layout.dialog_custom_alert_input, titleRes, meterName, field)
        // Closes a dialog left open by an earlier call, so only one input dialog is active.
        inputDialog?.dismiss()
        val builder = AlertBuilder(22, false)
        builder.dialog = AlertDialogFragment()
        builder.setTitle(R.string.m2go_meter_reading_r004_2_input_title)
        (builder.dialog as AlertDialogFragment).cancelable = true
        builder.setMessage(R.string.m2go_meter_reading_r004_2_input_text)
        (builder.dialog as AlertDialogFragment).customViewFactory = inputView
        // OK hands the input view, this card and the meter to MultiClickListener. Cancel uses
        // EmptyResponse.
        builder.addButton(1, R.string._ok, MultiClickListener(inputView, 5, this, meter), true)
        builder.addButton(0, R.string._cancel, EmptyResponse(5), true)
        val dialog = builder.dialog as AlertDialogFragment?
        inputDialog = dialog
        // The dialog is shown with the activity's class name as its tag, and only if the builder
        // produced one.
        dialog?.let {
            val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
            it.show(fragmentManager, requireActivity()::class.java.name)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BaseFragment.mainActivity?.statusNotification?.apply {
            // Clears only the bit set in bindViews.
            flags = flags and 1.inv()
            update()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the reminder views on each resume, using the same call as updateViews.
        SchedulerDefaults.updateReminderSettingsViews(this, requireContext())
    }

    override val areNotificationsEnabled: Boolean get() {
        (x_2.p() as ApplicationImpl).getPreferenceManager()
        return AppPreferences.isNotificationEnabled(10003)
    }

    /**
     * Meters are looked up by number, so a null or unknown number changes nothing. With a
     * non-blank name, the name becomes the title and the energy type goes to the status line. With
     * a null name, the energy type becomes the title and the status is kept. A blank name is used
     * as the title as it is, and the status is kept.
     */
    fun updateCardValue(meterNumber: String?, energyType: EnergyType, name: String?) {
        if (meterNumber != null) {
            (cardItemMap[meterNumber] as CardContainerView?)?.let { container ->
                container.card?.title = name ?: UiUtils.getString(energyType.text)
                if (!name.isNullOrBlank()) {
                    container.card?.statusText = UiUtils.getString(energyType.text)
                }
                container.bindCard(container.card)
            }
        }
    }

    override fun getRemindText(date: Date, time: DateRange, context: Context): String {
        return SchedulerDefaults.scheduleRemindNotification(this, date, time, context)
    }

    // Updates the flags of the card's "new report" item
    fun setNewReportItemFlags(meterCode: String?, flag1: Boolean?, flag2: Boolean?) {
        if (meterCode != null) {
            (cardItemMap[meterCode] as CardContainerView?)?.let { container ->
                val items = container.card?.items?.toMutableList()
                val index = items
                    ?.indexOfFirst { item -> item.actionId == R.id.meter_new_report }
                    ?.takeIf { index -> index >= 0 }
                // indexOfFirst returns -1 when nothing matches, and takeIf turns that into null so
                // no item is replaced.
                if (index != null && items != null) {
                    items[index] = CardItem.copyOf(items[index], null, flag1, flag2, 7)
                }
                val card = container.card
                card?.items = items
                container.bindCard(card)
            }
        }
    }

    override fun setReminderTextColors(
        switch: SwitchCompat,
        summaryView: TextView,
        titleView: TextView,
        isOn: Boolean
    ) {
        SchedulerDefaults.setReminderTextColors(this, switch, summaryView, titleView, isOn)
    }

    override fun getCardStatus(): AutostartStatus = SchedulerDefaults.checkAutoStartStatus(this)
}
