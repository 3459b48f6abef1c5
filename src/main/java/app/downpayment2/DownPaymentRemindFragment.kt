/*
 * Reminder screen for down payments. It shows overview cards for the filtered groups plus a
 * reminder card whose state lives in preferences. The MaintenanceScheduler members read and write
 * the reminder's enabled flag, date and time under the M2GO_DOWN_PAYMENT_REMINDER_ keys, and
 * scheduleWork enqueues the WorkManager request built by DownPaymentReminder. Several overrides
 * only call the inherited implementation.
 */
package app.downpayment2

import android.content.Context
import app.prefs.AppPreferences
import reminder.ReminderPreferences
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.work.WorkManager
import at.lansarix.android.app.ApplicationImpl
import app.cards.Card
import app.cards.CardAction
import app.cards.CardActionConfig
import app.cards.CardContainerView
import app.cards.CardStackLayout
import app.reminder.DownPaymentReminder
import app.list.DateRange
import app.list.MaintenanceScheduler
import app.list.ReminderCardInfo
import app.clicks.ButtonClickListener
import app.model.DownPayment
import app.ui2.ScreenActions
import io.reactivex.Observable
import app.ui3.BaseFragment
import app.ui3.FragmentType as CardStyle
import app.security.UiHelper
import app.util.operateOnUI
import app.util.resolveString
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.x_2
import de.daldetra.android.meinsws.master.R

open class DownPaymentRemindFragment : AbstractDownPaymentFragment(), MaintenanceScheduler {
	override var cardContainer: CardContainerView? = null
	/**
	 * Starts at the current moment, so subscribers get a date at once.
	 */
	override val dateSubject: BehaviorSubject<Date> = BehaviorSubject.createDefault(Date())
	/**
	 * Starts at the current hour and minute.
	 */
	override val timeSubject: BehaviorSubject<DateRange> = BehaviorSubject.createDefault(
		Calendar.getInstance().let { DateRange(it[Calendar.HOUR_OF_DAY], it[Calendar.MINUTE]) }
	)

	override val trackingName = "DOWN_PAYMENT_REMIND"

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The groups are read from the repository separately from the loading below. A filter
		// change or a new load rebuilds the overview cards of the filter's groups.
		val disposable = (x_2.p() as ApplicationImpl).getContactFilterStore().filterSubject
			.switchMap { DownPaymentMapper.limitMapper(it) as Observable<*> }
			.operateOnUI()
			.subscribe(
				{ ScreenActions(12, view, this).invoke(it) },
				{ showError(it) }
			)
		getDisposables().add(disposable)

		subscribeToUpdates(false)
	}

	override fun onResume() {
		super.onResume()
		// Views are refreshed on every resume, so reminder settings changed elsewhere show up when
		// the user returns.
		updateViews(requireContext())
	}

	override fun onTimeSelected(time: DateRange) {
		ReminderPreferences.setDownPaymentReminderTime(time)
	}

	/**
	 * Suggests the next full hour. At 14:35 the calendar moves to 15:35 and the minute is set to
	 * 0, giving 15:00. At 23:xx the hour wraps to 0.
	 */
	override fun preselectTime() {
		val calendar = Calendar.getInstance().apply {
			add(Calendar.HOUR_OF_DAY, 1)
		}
		timeSubject.onNext(DateRange(calendar[Calendar.HOUR_OF_DAY], 0))
	}

	override fun updateViews(context: Context) {
		super.updateViews(context)
	}

	override fun emitDefaultDate() {
		super.emitDefaultDate()
	}

	/**
	 * Milliseconds from now until the chosen date and time. A target one hour ahead gives about
	 * 3,600,000; a past target gives a negative value.
	 */
	override fun remindDelayMillis(date: Date, time: DateRange): Long =
		UiHelper.combineDateAndTime(date, time)
			.timeInMillis - Calendar.getInstance().timeInMillis

	override val enabled: Boolean
		get() = (x_2.p() as ApplicationImpl).getPreferenceManager().getBoolean("M2GO_DOWN_PAYMENT_REMINDER_ENABLED", false)

	override fun setEnabled(enabled: Boolean) {
		(x_2.p() as ApplicationImpl).getPreferenceManager().putBoolean("M2GO_DOWN_PAYMENT_REMINDER_ENABLED", enabled)
	}

	override val titleRes: Int
		get() = R.string.m2go_down_payments_r004_1_remind_card_title

	override fun isDateTimeChanged(date: Date, time: DateRange): Boolean =
		super.isDateTimeChanged(date, time)

	override fun storeDate(date: Date) {
		(x_2.p() as ApplicationImpl).getPreferenceManager().putLong("M2GO_DOWN_PAYMENT_REMINDER_DATE", date.time)
	}

	/**
	 * Expects the stored value as "H:M". A missing value, or one that does not split into exactly
	 * two parts, yields DateRange(-1, -1). A non-numeric part becomes -1 on its own, e.g. "9:xx"
	 * gives (9, -1).
	 */
	override fun getStoredTime(): DateRange {
		val pref = (x_2.p() as ApplicationImpl).getPreferenceManager().getString("M2GO_DOWN_PAYMENT_REMINDER_TIME")
		return if (pref != null) {
			val parts = pref.split(":")
			if (parts.size == 2) {
				val hours = parts[0].toIntOrNull() ?: -1
				val minutes = parts[1].toIntOrNull() ?: -1
				DateRange(hours, minutes)
			} else {
				DateRange(-1, -1)
			}
		} else {
			DateRange(-1, -1)
		}
	}

	override fun getCardLayoutRes(): Int = R.layout.v_down_payment_remind_card

	override fun getFragment(): BaseFragment = this

	/**
	 * Rebuilds the date from the epoch milliseconds written by storeDate.
	 */
	override fun getStoredDate(): Date =
		Date((x_2.p() as ApplicationImpl).getPreferenceManager().getLong("M2GO_DOWN_PAYMENT_REMINDER_DATE"))

	/**
	 * The delay is interpreted in milliseconds when the request is built.
	 */
	override fun scheduleWork(delay: Long) {
		val workRequest = DownPaymentReminder.createRemindWorkRequest(delay, TimeUnit.MILLISECONDS)
		WorkManager.getInstance(requireContext()).enqueue(workRequest)
	}

	override val areNotificationsEnabled: Boolean
		get() = AppPreferences.isNotificationEnabled(10004)

	override fun getRemindText(date: Date, time: DateRange, context: Context): String =
		super.getRemindText(date, time, context)

	/**
	 * The title gets the group index, or an empty string when groupIndex is null. The card body
	 * stacks the views from createDownPaymentViews. Actions exist only when a down payment is
	 * present: the list button always, and the check button only while blockRemind is false. With
	 * no down payment the card has no actions.
	 */
	fun buildOverviewCard(
		groupId: String,
		currentDownPayment: DownPayment?,
		groupIndex: Int?
	): Card {
		val title = resolveString(R.string.m2go_down_payments_r004_overview_title_formated)
			.format(groupIndex?.toString().orEmpty())
		val style = CardStyle.NOTHING
		val tooltip = resolveString(R.string._menu_tooltip)
		val subFragmentView = CardStackLayout(requireContext()).apply {
			createDownPaymentViews(currentDownPayment).forEach { addView(it) }
		}
		val areaAction = CardAction(ButtonClickListener(5))
		val footerText = currentDownPayment?.let { resolveString(formatTimespan(it, false)) }
		val actions = ArrayList<CardActionConfig>()
		if (currentDownPayment != null) {
			actions.add(
				CardActionConfig(
					null,
					R.string.m2go_down_payments_r004_overview_button_list,
					DownPaymentClickListener2(this, groupId, groupIndex, 0)
				)
			)

			if (!(x_2.p() as ApplicationImpl).getInvoiceMarkDateRepository().blockRemind) {
				actions.add(
					CardActionConfig(
						null,
						R.string.m2go_down_payments_r004_overview_button_check,
						DownPaymentClickListener2(this, groupId, groupIndex, 1)
					)
				)
			}
		}
		val card = Card(
			style, style, true, R.drawable.ic_money_enabled, 0, title, null, 0, footerText, 1, 0, false, null,
			null, 0, false, true, 0, 0, 0, 0, 0, null, null, areaAction, null, false, null, 0, false, null, true,
			false, null, null, true, null, null, subFragmentView, "DOWN_PAYMENT_OVERVIEW", false, false, false,
			false, false, actions, null, true, 0, 0, 0, false, null, false, tooltip, false
		)
		card.propagateFlow()
		return card
	}

	override fun setReminderTextColors(
		button: SwitchCompat, reminderText: TextView,
		reminderSettingsView: TextView,
		showError: Boolean
	) {
		super.setReminderTextColors(button, reminderText, reminderSettingsView, showError)
	}

	override fun getCardStatus(): ReminderCardInfo = super.getCardStatus()
}
