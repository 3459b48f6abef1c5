/*
 * Builds and wires screens for the app's fragments. Each builder function creates a screen builder
 * and attaches a new fragment, adds cards, lists, switches or input fields, and casts the result
 * of build() back to that fragment type. A second group drives the reminder card. setupRemindCard
 * restores the stored date and time into the scheduler's subjects, inflates the card, stores its
 * container on the scheduler, and binds the spinners and switch. updateReminderSettingsViews,
 * setReminderTextColors and scheduleRemindNotification later work from that scheduler state. The
 * remaining functions are small helpers for feature flags, hints, chart plot choice, view
 * measuring, and channel or coroutine creation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.security

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.PorterDuff
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.work.WorkManager
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2core.uicomponents.example.M2HoganExample11Fragment
import at.lansarix.android.m2core.uicomponents.example.M2HoganExample18Fragment
import at.lansarix.android.m2core.uicomponents.example.M2HoganExample8Fragment
import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import at.lansarix.android.m2core.uicomponents.spinner.M2UISpinner
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView
import at.lansarix.android.m2core.uicomponents.textview.BodySecondaryTextView
import at.lansarix.android.m2core.uicomponents.textview.BodyTextView
import at.lansarix.android.m2core.uicomponents.textview.HeadlineLargeTextView
import app.supplier.SupplierListFragment as M2GoTorteToListFragment
import app.userdata.MarketingConsentFragment as M2GoUserDataConsentsFragment
import app.userdata.UserDataNameFragment as M2GoUserDataPersonalFragment
import app.login.UserDisplayCodeEditFragment as MGoUserDisplayCodeEditFragment
import app.cards.Card
import app.cards.CardAction
import app.cards.CardActionConfig
import app.cards.CardClickListener
import app.cards.CardStackLayout
import app.cards.CardViews
import app.cards.DividerStyle
import app.cards.SimpleHeaderCardView
import app.cards.ViewHost
import app.selection.GoListItem
import app.example.ui.AutostartChecker
import app.example.ui.ContextClickListener
import app.example.ui.MeterReportScreen
import app.login.ClickHandler2
import app.login.SettingsRowFactory
import app.login.TorteToClickListener
import app.ui.ActivityHelper
import app.ui3.BaseFragment
import app.ui3.FeatureKey
import app.ui3.FloatingButtonDef
import app.ui3.FragmentId
import app.ui3.Navigator
import app.ui3.FragmentType
import app.ui3.ScreenBuilder
import app.ui3.WorkManagerConfiguration
import ui.form.FormInputItem
import ui.form.PatternFieldSpec
import app.userdata.CustomerSaveTask
import app.userdata.SwitchStateLambda
import app.postbox.M2GoEditFragmentFactory
import app.postbox2.AppContainer
import app.postbox2.PostboxRepository
import app.supplier.FunctionConsumer
import app.list.AutostartStatus
import app.list.DateRange
import app.list.GoFragmentId
import app.list.MaintenanceScheduler
import app.list.PickerTouchListener
import app.list.SpinnerPickerCallback
import app.list.ToggleEnabledAction
import app.core.BaseApplication
import app.core.MainActivityBase
import app.analytics.ContentLoader
import app.analytics.ScreenEvent
import app.log.Logger2
import app.prefs.LayoutListener
import app.prefs.NotificationHelper
import app.prefs.UiUtils
import app.hint.HintSource
import app.chart.ChartContract
import app.chart.MeterChartView
import playground.SwitchChangeListener
import app.autostart.AutostartState
import app.fields.TextFieldSpec
import dev.playground.DevPlaygroundFragment
import com.androidplot.util.PixelUtils
import io.reactivex.Single
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedBufferedChannel
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import java.util.Calendar
import java.util.Date
import de.daldetra.android.meinsws.master.R

/**
 * Helpers for building screens, cards and reminder views that are shared by several fragments.
 */
object UiHelper {

    /**
     * Returns null without dismissing anything when the loader has no optional dialog; otherwise
     * dismisses it and returns Unit.
     */
    fun dismissOptionalDialog(contentLoader: ContentLoader) =


        contentLoader.optionalDialog()?.dismiss()

    /**
     * Fills a card's standard views from the Card's fields. Each child view is looked up by id and
     * may be absent, so every step is skipped or null-guarded for layouts that lack it. The two
     * click listeners differ only in their last argument: 0 for the whole card and 1 for the
     * overflow menu.
     */
    fun bindCardView(host: ViewHost, card: Card) {


        val header: View?         = host.view.findViewById(R.id.card_header)
        val title: TextView?      = host.view.findViewById(R.id.card_title)
        val icon: ImageView?      = host.view.findViewById(R.id.card_icon)
        val arrow: ImageView?     = host.view.findViewById(R.id.card_arrow)
        val overflow: ImageView?  = host.view.findViewById(R.id.card_menu)

        // Only enabled hosts get the whole-card listener; a disabled host keeps whatever listener
        // its view already had.
        if (host.isEnabled)
        {
            // make the whole card clickable
            host.view.setOnClickListener(CardClickListener(card, host, 0))
        }

        if (header != null)
        {
            if (title != null)
            {
                CardViews.bindTitle(card, title, header)

                // bindTitle runs first and visibility is decided afterwards, so a highlighted card
                // still gets its title text, but the title is GONE.
                title.visibility = if (card.highlighted) View.GONE else View.VISIBLE
            }

            // countValue is converted to an Int and used as a color resource id for the header
            // background; when countValue is null the header color is left unchanged.
            card.countValue?.let { _ ->
                val colorInt: Int? = card.countValue?.toInt()

                colorInt?.let { _ ->
                    val backgroundColor = ContextCompat.getColor(header.context, colorInt)
                    header.setBackgroundColor(backgroundColor)
                }
            }

        }

        // position selects the icon. The ic_empty drawable id shows the view without binding, 0
        // hides it, and any other value is bound through CardViews.bindIcon. Example: position 0
        // fails the first test, is not ic_empty, and so ends with the icon GONE.
        val cardPosition: Int = card.position

        if (icon != null && cardPosition != 0 && cardPosition != R.drawable.ic_empty)
        {
            icon.visibility = View.VISIBLE

            CardViews.bindIcon(host.context, card, icon)
        }
        else if (card.position == R.drawable.ic_empty)
        {
            // The view is shown with no new image set, so it keeps whatever drawable it already
            // holds.
            icon?.visibility = View.VISIBLE
        }
        else
        {
            icon?.visibility = View.GONE
        }

        // The elvis binds tighter than the comparison, so a null secondaryItems counts as 0 items
        // and the overflow view is hidden.
        if (card.secondaryItems?.size ?: 0 > 0)
        {
            overflow?.visibility = View.VISIBLE

            // The overflow stays clickable only when needsRefresh is true; when it is false, the
            // overflow is also tinted grey with SRC_ATOP.
            overflow?.isEnabled = card.needsRefresh

            if (!card.needsRefresh)
            {
                overflow?.setColorFilter(
                    ContextCompat.getColor(host.view.context, R.color.grey_normal),
                    PorterDuff.Mode.SRC_ATOP
                )
            }


            // give it a tooltip if one is set

            card.footerText?.let {

                // The overflow tooltip is taken from footerText and is left untouched when that is
                // null.
                overflow?.tooltipText = it
            }

            // and give it a listener
            overflow?.setOnClickListener(CardClickListener(card, host, 1))
        }
        else
        {
            overflow?.visibility = View.GONE
        }

        // The arrow and the overflow menu exclude each other. With one or more secondary items the
        // menu is shown and the arrow hidden; with none, the arrow is shown. Example: two
        // secondary items make this condition false, so the arrow ends GONE.
        if (
            arrow != null   // the Arrow is present
            && (card.secondaryItems?.size ?: 0) == 0   // and there is NO Menu
        )
        {
            arrow.visibility = View.VISIBLE


            // the custom icon for the arrow
            var customIcon: Int = card.elevation

            // elevation holds a drawable resource id here. A value of 0 means no custom image, so
            // the arrow keeps its drawable and only its rotation is updated from the card.
            if (customIcon == 0)
            {
                // update the rotation of the arrow
                CardViews.updateArrowRotation(card, arrow)
            }
            else
            {
                arrow.setImageResource(customIcon)
            }
        }
        else
        {
            arrow?.visibility = View.GONE
        }
    }

    /**
     * Emits the current moment moved forward six calendar months on the scheduler's date subject.
     * Calendar.add clamps the day of month, so day 31 moved into a month with 30 days becomes day
     * 30; the time of day is kept.
     */
    fun emitDateInSixMonths(scheduler: MaintenanceScheduler) {
        val date = Date()

        val calendar = Calendar.getInstance()

        calendar.time = date

        // calculate Date in 6 months

        calendar.add(Calendar.MONTH, 6)
        val month66 = calendar.time

        scheduler.dateSubject.onNext(month66)
    }

    /**
     * Schedules the reminder for the given date and time and reports the outcome both in a toast
     * and in the return value. It returns the error message when date or time is null, and the
     * formatted remaining time when work was scheduled. It returns an empty string when the delay
     * is under 1 ms, or when nothing changed and the reminder is already enabled.
     */
    fun scheduleRemindNotification(
        scheduler: MaintenanceScheduler,
        date: Date?,
        time: DateRange?,
        context: Context
    ): String {
        var err = ""
        if (date == null || time == null) {
            Logger2.instance.error(
                null,
                "Date or time is not set, unable to create notification request",
                "Time error",
                null
            )
            val message = "Date or time is not set, unable to create notification request"
            BaseFragment.showToast(scheduler.getFragment(), message)
            err = message
        } else {
            // The delay is in milliseconds, as the divisions below show. Zero or a negative value
            // means the chosen moment is not in the future, so only a toast is shown and nothing
            // is scheduled.
            val delay = scheduler.remindDelayMillis(date, time)
            if (delay < 1) {
                // This branch leaves err empty, so by return value alone it looks the same as an
                // unchanged, enabled reminder.
                BaseFragment.showToast(scheduler.getFragment(), R.string.m2go_remind_notification_toast_future_text)
            } else {
                val boolean = scheduler.enabled
                // Work is rescheduled only when the date or time differs from the stored values,
                // or when the reminder is off. An unchanged, enabled reminder is left alone and no
                // toast appears.
                if (scheduler.isDateTimeChanged(date, time) || !boolean) {
                    // Work queued under the scheduler's trackingName tag is cancelled first. Only
                    // then is the reminder enabled and new work scheduled with the computed delay.
                    WorkManager.getInstance(context).cancelAllWorkByTag(scheduler.trackingName)
                    scheduler.setEnabled(true)
                    scheduler.scheduleWork(delay)
                    // Splits the delay into whole days, hours and minutes with integer division
                    // and remainders, so seconds are dropped. Example: 90_061_000 ms gives 1 day;
                    // the remainder 3_661_000 gives 1 hour; the remainder 61_000 gives 1 minute;
                    // the last 1_000 ms does not appear.
                    val days = delay / 86_400_000
                    val remaing1 = delay % 86_400_000
                    val hours = remaing1 / 3_600_000
                    val remaing2 = remaing1 % 3_600_000
                    val minutes = remaing2 / 60_000
                    val remaing3 = remaing2 % 60_000
                    val daysTxt = days.toString() + " " + UiUtils.toDisplayString(R.string.m2go_remind_notification_toast_days)
                    val hoursTxt = hours.toString() + " " + UiUtils.toDisplayString(R.string.m2go_remind_notification_toast_hours)
                    val minutesTxt = minutes.toString() + " " + UiUtils.toDisplayString(R.string.m2go_remind_notification_toast_minutes)
                    // Each number is followed by its localized unit word, and the three parts are
                    // joined by commas. The same text is returned to the caller and, after the
                    // localized prefix, shown in the toast.
                    val timeString = "$daysTxt, $hoursTxt, $minutesTxt"
                    err = timeString
                    val message = UiUtils.toDisplayString(R.string.m2go_remind_notification_toast_time_prefix)+ " $timeString"
                    BaseFragment.showToast(scheduler.getFragment(), message)
                }
            }
        }
        return err
    }

    /**
     * Chooses which of four plot ids the meter chart uses from two inputs: whether amount exceeds
     * 100_000, and whether the chart reports a shortened label. The chart must be a
     * MeterChartView, because every branch casts it and any other ChartContract throws
     * ClassCastException.
     */
    fun updateMeterChartNumbers(chart: ChartContract, amount: Double) {
        // All four candidate views are hidden first, whatever plot is chosen below.
        chart.findChartView(R.id.meter_chart_big_numbers).visibility = View.GONE
        chart.findChartView(R.id.meter_chart_small_numbers).visibility = View.GONE
        chart.findChartView(R.id.meter_chart_big_numbers_short_label).visibility = View.GONE
        chart.findChartView(R.id.meter_chart_small_numbers_short_label).visibility = View.GONE

        // The four blocks cover each pairing of size and label once, and plotId is written only
        // when it differs from the target. Example: amount 150_000 with a full label selects
        // big_numbers, while exactly 100_000 with a shortened label selects
        // small_numbers_short_label.
        if (amount > 100_000.0) {
            val meterChart = chart as MeterChartView
            if (meterChart.plotId != R.id.meter_chart_big_numbers && !chart.isLabelShortened()) {
                meterChart.plotId = R.id.meter_chart_big_numbers
            }
        }

        if (amount <= 100_000.0) {
            val meterChart = chart as MeterChartView
            if (meterChart.plotId != R.id.meter_chart_small_numbers && !chart.isLabelShortened()) {
                meterChart.plotId = R.id.meter_chart_small_numbers
            }
        }

        if (amount > 100_000.0) {
            val meterChart = chart as MeterChartView
            if (meterChart.plotId != R.id.meter_chart_big_numbers_short_label && chart.isLabelShortened()) {
                meterChart.plotId = R.id.meter_chart_big_numbers_short_label
            }
        }

        if (amount <= 100_000.0) {
            val meterChart = chart as MeterChartView
            if (meterChart.plotId != R.id.meter_chart_small_numbers_short_label && chart.isLabelShortened()) {
                meterChart.plotId = R.id.meter_chart_small_numbers_short_label
            }
        }
    }

    /** [updateMeterChartNumbers] under the name the consumption chart views call with their new amount. */
    fun advanceChart(chart: ChartContract, amount: Double) = updateMeterChartNumbers(chart, amount)

    /**
     * Runs a suspend block on the current thread without dispatching, with coroutine as its
     * continuation and receiver as its receiver. An exception thrown by the block is wrapped in
     * CompletedExceptionally, so it goes through the same completion path as a normal result. The
     * call returns COROUTINE_SUSPENDED when the block suspends or children are still running.
     * Otherwise it returns the unboxed final state or throws its cause.
     */
    fun <T> runUndispatched(
        coroutine: ScopeCoroutine<T>,
        receiver: ScopeCoroutine<T>,
        block: suspend ScopeCoroutine<T>.() -> T
    ): Any? {
        // invoke the block directly in the caller's frame
        val result = try {
            // A suspend lambda with a receiver can be invoked as a two-argument function that
            // takes the receiver and a continuation. It returns either its value or
            // COROUTINE_SUSPENDED.
            @Suppress("UNCHECKED_CAST")
            (block as Function2<ScopeCoroutine<T>, Continuation<T>, Any?>).invoke(receiver, coroutine)
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        // makeCompletingOnce hands the result to the coroutine's completion.
        // COMPLETING_WAITING_CHILDREN means child coroutines are still active, so the caller sees
        // a suspension. A CompletedExceptionally state means the block failed, and its cause is
        // rethrown.
        val state = coroutine.makeCompletingOnce(result)
        if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
        if (state is CompletedExceptionally) {
            throw state.cause
        }
        return state.unboxState()
    }

    /**
     * Maps a capacity constant and an overflow policy to a channel. With SUSPEND the result is
     * always a plain BufferedChannel; any other policy uses ConflatedBufferedChannel, which gets
     * capacity 1 for RENDEZVOUS and BUFFERED. Example: capacity 8 with DROP_LATEST gives
     * ConflatedBufferedChannel(8, DROP_LATEST), while capacity 8 with SUSPEND gives
     * BufferedChannel(8, null).
     */
    fun <E> createChannel(capacity: Int, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): BufferedChannel<E> =
        when (capacity) {
            Channel.CONFLATED -> {
                // CONFLATED already means one slot that drops the oldest element, so any other
                // policy is rejected with IllegalArgumentException.
                require(onBufferOverflow == BufferOverflow.SUSPEND) {
                    "CONFLATED capacity cannot be used with non-default onBufferOverflow"
                }
                ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST, null)
            }
            // UNLIMITED ignores onBufferOverflow, since an unbounded buffer never overflows.
            Channel.UNLIMITED -> BufferedChannel(Channel.UNLIMITED, null)
            Channel.RENDEZVOUS -> {
                if (onBufferOverflow == BufferOverflow.SUSPEND) BufferedChannel(Channel.RENDEZVOUS, null)
                else ConflatedBufferedChannel(1, onBufferOverflow, null)
            }
            Channel.BUFFERED -> {
                // BUFFERED gets the library's default capacity only with SUSPEND; with another
                // policy it falls back to a single slot.
                if (onBufferOverflow == BufferOverflow.SUSPEND) BufferedChannel(Channel.CHANNEL_DEFAULT_CAPACITY, null)
                else ConflatedBufferedChannel(1, onBufferOverflow, null)
            }
            else -> {
                if (onBufferOverflow == BufferOverflow.SUSPEND) BufferedChannel(capacity, null)
                else ConflatedBufferedChannel(capacity, onBufferOverflow, null)
            }
        }

    /**
     * Checks the autostart permission on Xiaomi devices.
     *
     * @return AutostartStatus.ENABLED or AutostartStatus.DISABLED on Xiaomi devices,
     *         AutostartStatus.UNKNOWN if the check fails,
     *         AutostartStatus.NOT_SUPPORTED on all other devices.
     */
    fun checkAutoStartStatus(scheduler: MaintenanceScheduler): AutostartStatus {
        // Build.MANUFACTURER is logged on every call, then matched against one fixed name with
        // case ignored. Only on a match is the AutostartChecker run.
        val manufacturer = Build.MANUFACTURER
        val logMessage = "checkAutoStartEnabled executed with Build.MANUFACTURER set to $manufacturer"
        Logger2.instance.debug(null, logMessage, "AddRemindNotificationCard", null)

        return if (manufacturer.equals("xiaomi", ignoreCase = true)) {
            try {
                // requireContext throws when the scheduler's fragment is not attached. That
                // failure, like any Throwable from check, is caught and reported as UNKNOWN. Any
                // checker state other than ENABLED maps to DISABLED.
                val autostartChecker = AutostartChecker(scheduler.getFragment().requireContext(), 1)
                val state = autostartChecker.check()
                if (state == AutostartState.ENABLED) {
                    AutostartStatus.ENABLED
                } else {
                    AutostartStatus.DISABLED
                }
            } catch (e: Throwable) {
                AutostartStatus.UNKNOWN
            }
        } else {
            AutostartStatus.NOT_SUPPORTED
        }
    }

    /**
     * Records a hint as shown by storing a value under its identifier. isHintShown tests only that
     * the key exists, so the stored string is never read back. A null or empty identifier is
     * ignored.
     */
    @JvmStatic
    fun markHintShown(source: HintSource) {
        val identifier = source.hintIdentifier

        if (identifier != null && identifier.isNotEmpty()) {
            val hints = source.hints
            val preferences = hints.prefs
            val editor = preferences.edit()
            editor.putString(identifier, "hint")
            // commit writes synchronously, so a later isHintShown on the same preferences sees the
            // key. Its boolean success result is not checked.
            editor.commit()
        }
    }

    /**
     * Builds the example 11 screen: two cards listing contract numbers, a card of consent switch
     * rows, and a primary button. It then returns the fragment produced by build(). The cast
     * throws if build() returns anything other than an M2HoganExample11Fragment.
     */
    fun buildExample11Fragment(context: MainActivityBase): M2HoganExample11Fragment {
        val builder = SettingsRowFactory(context)
        builder.fragment = M2HoganExample11Fragment()
        // Fragment, id, title, enabled flag and container id are set before any content is added.
        // The other screen builders below repeat this setup with small differences; the consents
        // screen sets only fragment, id and title.
        builder.markAsChanged()
        builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_11)
        builder.setTitle("Example 11 – Zeichenfläche – 31")
        builder.setEnabledFlag(false)
        builder.setContainerId(0)

        // --- Card 1: Kundendaten ---
        val self0 = FragmentType.NOTHING
        val tooltip0 = UiUtils.toDisplayString(R.string._menu_tooltip)

        val layout0 = CardStackLayout(context, null, 0)
        val list0 = M2SimpleList(context)
        val items0 = listOf(
            GoListItem("Vertragsnummer 1", "1234567890"),
            GoListItem("Vertragsnummer 2", "0123456789"),
            GoListItem("Vertragsnummer 3", "9012345678")
        )
        list0.populate(items0, false, R.layout.v_m2simple_list_item_view_no_padding, false)
        layout0.addView(list0)

        // Each Card is created from positional arguments, including the CardStackLayout built just
        // above. propagateFlow is called on it before it is added or bound, as for every card in
        // these builders.
        val firstCard = Card(self0, self0, true, R.drawable.square, 0, "Kundendaten", null, 0, "At vero eos et accusam", 1, 0,
            false, null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null,
            false, false, null, null, true, null, null, layout0, null, false, true, false, false, false, null, null,
            true, 0, 0, R.drawable.square, false, null, false, tooltip0, false)
        firstCard.propagateFlow()
        builder.addCard(firstCard)

        // --- Card 2: Belieferung ---
        val tooltip1 = UiUtils.toDisplayString(R.string._menu_tooltip)

        val layout1 = CardStackLayout(context, null, 0)
        val list1 = M2SimpleList(context)
        val items1 = listOf(
            GoListItem("Vertragsnummer 1", "1234567890"),
            GoListItem("Vertragsnummer 2", "0123456789"),
            GoListItem("Vertragsnummer 3", "9012345678"),
            GoListItem("Vertragsnummer 4", "8901234567")
        )
        list1.populate(items1, false, R.layout.v_m2simple_list_item_view_no_padding, false)
        layout1.addView(list1)

        val secondCard = Card(self0, self0, true, R.drawable.square, 0, "Belieferung", null, 0, "At vero eos et accusam", 1, 0,
            false, null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null,
            false, false, null, null, true, null, null, layout1, null, false, true, false, false, false, null, null,
            true, 0, 0, R.drawable.square, false, null, false, tooltip1, false)
        secondCard.propagateFlow()
        builder.addCard(secondCard)

        // --- Card 3: Zustimmungen ---
        val tooltip2 = UiUtils.toDisplayString(R.string._menu_tooltip)

        val layoutTerms = CardStackLayout(context, null, 0)
        layoutTerms.setDividerStyle(DividerStyle.LINE)

        // This header card is never added to the builder. bindCardView copies its fields into a
        // SimpleHeaderCardView, which becomes the first row inside the terms layout, above the
        // three switch rows.
        val headerView = SimpleHeaderCardView(context)
        val tooltip3 = UiUtils.toDisplayString(R.string._menu_tooltip)
        val headerCard = Card(self0, self0, true, R.drawable.square, 0, "Zustimmungen", null, 0, null, 1, 0, false, null, null,
            0, false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, true, false, null,
            null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
            null, false, tooltip3, false)
        headerCard.propagateFlow()
        bindCardView(headerView, headerCard)
        layoutTerms.addView(headerView)

        layoutTerms.addView(builder.createSwitchRow(context, "Ich habe die allgemeinen Geschäftsbedingungen gelesen und akzeptiere diese", "AGBs lesen", true))
        layoutTerms.addView(builder.createSwitchRow(context, "Ich habe die Wiederufsbelehrung gelesen", "Wiederufsbelehrung lesen", true))
        layoutTerms.addView(builder.createSwitchRow(context, "Ich stimme der Nutzung der Postbox zu", "Nutzungsbednigungen lesen", false))

        val termsCard = Card(self0, self0, true, 0, 0, "", null, 0, null, 1, 0, false, null, null, 0, false, true, 0, 0, 0, 0,
            0, null, null, null, null, false, null, 0, false, null, true, false, null, null, true, null, null, layoutTerms,
            null, false, true, false, false, false, null, null, true, 0, 0, 0, false, null, false, tooltip2, false)
        termsCard.propagateFlow()
        builder.addCard(termsCard)

        // --- Button: Vertrag wechseln ---
        builder.addPrimaryButton("VERTRAG WECHSELN",
            ContextClickListener(context, 4)
        )

        return builder.build() as M2HoganExample11Fragment
    }

    /**
     * Builds the example 18 screen: a headline, a layout inflated from resources, and one card.
     * The card's content stacks a hero view, an input field and a list, and it has a single text
     * button action.
     */
    fun buildExample18Fragment(context: MainActivityBase): M2HoganExample18Fragment {
        val builder = MeterReportScreen(context)
        builder.fragment = M2HoganExample18Fragment()
        builder.markAsChanged()
        builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_18)
        builder.setTitle("Example 18 – Zeichenfläche – 20")
        builder.setEnabledFlag(false)
        builder.setContainerId(0)

        // --- PixelUtils initialisieren ---
        PixelUtils.init(context)

        // --- Headline Large ---
        val headline = HeadlineLargeTextView(context)
        headline.text = "Headline Large"
        builder.addView(headline)

        // --- Example_18 View ---
        builder.addLayout(R.layout.fragment_example_18)

        // --- Card Setup ---
        val self0 = FragmentType.NOTHING
        val tooltip = UiUtils.toDisplayString(R.string._menu_tooltip)

        // --- Card Content Layout ---
        val contentLayout = CardStackLayout(context, null, 0)

        // --- HeroView ---
        val hero = M2UIHeroView(context)
        hero.title = "39,99 €"

        hero.subtitle = "Lorem ipsum dolor"
        contentLayout.addView(hero)

        // --- Input Field ---
        val input = FormInputItem(R.id.input).apply {
            labelRes = R.string.m2core_example_input_field_title
            endIconRes = R.drawable.square
            defaultText = "2000"
            suffix = "kWh"
        }
        contentLayout.addView(input.createField(context))

        // --- List ---
        val list = M2SimpleList(context)
        val items = listOf(
            GoListItem("Arbeitspreis", "123 kWh"),
            GoListItem("Grundpreis", "4,25 €/Monat"),
            GoListItem("Energieart", "Gas")
        )
        list.populate(items, false, R.layout.v_m2simple_list_item_view_no_padding, false)
        contentLayout.addView(list)

        // --- TextButton Action ---
        val listener = ContextClickListener(context, 8)
        // The card's actions are passed as a list of CardActionConfig. This one has no id and runs
        // the ContextClickListener built with index 8.
        val textButton = CardActionConfig(
            id = null,
            text = "TEXT BUTTON",
            onClickHandler = listener
        )

        val card = Card(self0, self0, true, R.drawable.square, 0, "Line element", null, 0, "At vero eos et accusam", 1,
            0, false, null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false,
            null, false, false, null, null, true, null, null, contentLayout, null, true, true, false, false, false, listOf(textButton),
            null, true, 0, 0, R.drawable.square, false, null, false, tooltip, false)
        card.propagateFlow()

        // --- Add Card to Screen ---
        builder.addCard(card)

        return builder.build() as M2HoganExample18Fragment
    }

    /**
     * Builds the example 8 screen from two identical list cards, followed by a CardStackLayout of
     * three terms sections. That layout is added as a plain view, not wrapped in a card.
     */
    fun buildExample8Fragment(context: MainActivityBase): M2HoganExample8Fragment {
        val builder = MeterReportScreen(context)
        builder.fragment = M2HoganExample8Fragment()
        builder.markAsChanged()
        builder.setFragmentId(FragmentType.FRAGMENT_HOGAN_EXAMPLE_8)
        builder.setTitle("Example 8 – Zeichenfläche – 27")
        builder.setEnabledFlag(false)
        builder.setContainerId(0)

        // --- Erste Card: Line Element ---

        val self0 = FragmentType.NOTHING
        val tooltip0 = UiUtils.toDisplayString(R.string._menu_tooltip)

        val layout0 = CardStackLayout(context, null, 0)
        val list0 = M2SimpleList(context)
        val items0 = listOf(
            GoListItem("Vertragsnummer 1", "1234567890"),
            GoListItem("Vertragsnummer 2", "0123456789"),
            GoListItem("Vertragsnummer 3", "9012345678")
        )
        list0.populate(items0, false, R.layout.v_m2simple_list_item_view_no_padding, false)
        layout0.addView(list0)

        val firstCard = Card(self0, self0, true, R.drawable.square, 0, "Line Element", null, 0, "At vero eos et accusam", 1,
            0, false, null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false,
            null, false, false, null, null, true, null, null, layout0, null, false, true, false, false, false, null,
            null, true, 0, 0, R.drawable.square, false, null, false, tooltip0, false)
        firstCard.propagateFlow()
        builder.addCard(firstCard)

        // --- Zweite Card: Line Element (Duplikat) ---

        val tooltip1 = UiUtils.toDisplayString(R.string._menu_tooltip)

        val layout1 = CardStackLayout(context, null, 0)
        val list1 = M2SimpleList(context)
        val items1 = listOf(
            GoListItem("Vertragsnummer 1", "1234567890"),
            GoListItem("Vertragsnummer 2", "0123456789"),
            GoListItem("Vertragsnummer 3", "9012345678")
        )
        list1.populate(items1, false, R.layout.v_m2simple_list_item_view_no_padding, false)
        layout1.addView(list1)

        val secondCard = Card(self0, self0, true, R.drawable.square, 0, "Line Element", null, 0, "At vero eos et accusam", 1,
            0, false, null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false,
            null, false, false, null, null, true, null, null, layout1, null, false, true, false, false, false, null,
            null, true, 0, 0, R.drawable.square, false, null, false, tooltip1, false)
        secondCard.propagateFlow()
        builder.addCard(secondCard)

        // --- Dritte Untercontainer-Section (statt Card) ---
        // --- Outer Container ---
        val layoutTerms = CardStackLayout(context, null, 0)
        layoutTerms.setDividerStyle(DividerStyle.LINE)

        layoutTerms.addView(builder.createTermsSection(context, true))
        layoutTerms.addView(builder.createTermsSection(context, true))
        layoutTerms.addView(builder.createTermsSection(context, false))

        builder.addView(layoutTerms)
        return builder.build() as M2HoganExample8Fragment
    }

    /**
     * Prepares the reminder card. The system notification state is published first on every call,
     * and when createCardSetup is false nothing else happens. Otherwise the stored date and time
     * are restored or replaced with defaults, the card is inflated and added to holder, and its
     * spinners and switch are bound to the scheduler.
     */
    fun setupRemindCard(scheduler: MaintenanceScheduler,
        context: Context,
        activity: FragmentActivity,
        holder: CardHolder?,
        createCardSetup: Boolean

    ) {
        (activity as? MainActivityBase)?.let { mainActivity ->
            mainActivity.notificationsEnabled.onNext(NotificationManagerCompat.from(mainActivity).areNotificationsEnabled())
        }

        if (!createCardSetup) return

        // set Date

        val savedDate = scheduler.getStoredDate()
        // A stored date whose time is 0 or less counts as unset. The reminder is then disabled and
        // the scheduler emits its default date.
        if (savedDate.time > 0) {
            scheduler.dateSubject.onNext(savedDate)
        } else {
            scheduler.setEnabled(false)
            scheduler.emitDefaultDate()
        }

        // set Time

        val savedTime = scheduler.getStoredTime()
        // A stored time is accepted when its hour is 0 through 24 and its minute 0 through 59.
        // Anything else disables the reminder and preselects a time.
        if (savedTime.hour in 0..24 && (savedTime.minute in 0..59)) {
            scheduler.timeSubject.onNext(savedTime)
        } else {
            scheduler.setEnabled(false)
            scheduler.preselectTime()
        }

        // The stored values are combined here, not the defaults emitted above. A moment earlier
        // than now switches the reminder off; for example, a stored date of the day before at
        // 08:00 disables it even if it was on.
        if (combineDateAndTime(savedDate, savedTime).timeInMillis < Calendar.getInstance().timeInMillis) {
            scheduler.setEnabled(false)
        }

        // Read after all three checks. None of them turns the reminder on, so isChecked reflects
        // every disable made on the way.
        val isChecked = scheduler.enabled

        holder?.let {
            val title = UiUtils.toDisplayString(scheduler.titleRes)

            val self0 = FragmentType.NOTHING
            val tooltip = UiUtils.toDisplayString(R.string._menu_tooltip)
            val cardAction = CardAction()

            // Inflated without a parent, so the root's layout parameters are not applied at this
            // point.
            val view = LayoutInflater.from(context).inflate(scheduler.getCardLayoutRes(), null, false)

            val card = Card(self0, self0, true, R.drawable.ic_calendar_enabled, 0, title, null, 0, null, 1, 0, false, null,
                null, 0, false, true, 0, 0, 0, 0, 0, null, null, cardAction, null, false, null, 0, false, null, true, false,
                null, null, true, null, null, view, null, false, false, false, false, false, null, null, true, 0, 0,
                0, false, null, false, tooltip, false)

            card.propagateFlow()

            // The container returned by addSimpleCard is stored on the scheduler. The lookups
            // below and updateReminderSettingsViews read it from there, and the non-null
            // assertions require addSimpleCard to return one.
            val reminderCard = it.addSimpleCard(card)
            scheduler.cardContainer = reminderCard

            val remindSwitch = scheduler.cardContainer!!.findViewById<SwitchCompat>(R.id.remindSwitch)
            val dateSpinner = scheduler.cardContainer!!.findViewById<M2UISpinner>(R.id.dateSpinner)

            dateSpinner?.let { spinner ->
                spinner.isEnabled = isChecked
                // The last argument of PickerTouchListener and SpinnerPickerCallback selects the
                // picker: 0 for date, 1 for time. Each spinner subscribes to the matching
                // scheduler subject, so later emissions on that subject reach it.
                spinner.setOnTouchListener(PickerTouchListener(scheduler, activity, context, remindSwitch, 0))

                scheduler.dateSubject.subscribe(FunctionConsumer(21, SpinnerPickerCallback(spinner, 0)))
            }

            val timeSpinner = scheduler.cardContainer!!.findViewById<M2UISpinner>(R.id.timeSpinner)

            timeSpinner?.let { spinner ->
                spinner.isEnabled = isChecked
                spinner.setOnTouchListener(PickerTouchListener(scheduler, activity, context, remindSwitch, 1))

                scheduler.timeSubject.subscribe(FunctionConsumer(22, SpinnerPickerCallback(spinner, 1)))
            }



            // updateViews runs after both spinners are subscribed and before the switch listener
            // is attached.
            scheduler.updateViews(context)

            remindSwitch?.let { switch ->

                val dateText = scheduler.cardContainer?.findViewById<BodyTextView>(R.id.dateText)
                val timeText = scheduler.cardContainer?.findViewById<BodyTextView>(R.id.timeText)

                // Both text views must exist in the card layout; otherwise the non-null assertions
                // throw.
                val action = ToggleEnabledAction(dateSpinner, timeSpinner, scheduler, switch, timeText!!, dateText!!, context)

                switch.setOnCheckedChangeListener(SwitchChangeListener(1, action, scheduler))

                // Assigning isChecked the value it already has does not call the change listener,
                // so the action is invoked directly in that case. When the value differs, the
                // assignment below fires the listener instead. Either way the state is applied for
                // the current isChecked.
                if (switch.isChecked == isChecked) {
                    action.invoke(switch.isChecked)
                }

                switch.isChecked = isChecked
            }

        }
    }

    /**
     * Builds a Calendar from the date, with hour and minute taken from timeData; seconds and
     * milliseconds stay those of the date. A null date becomes Date(-1), one millisecond before
     * the epoch, and a null time becomes 00:00. Example: a date at 14:05:30 with hour 7 and minute
     * 15 gives 07:15:30 on the same day, in the default time zone.
     */
    fun combineDateAndTime(date: Date?, timeData: DateRange?): Calendar {
        val combinedCalendar = Calendar.getInstance()

        combinedCalendar.time = date ?: Date(-1)
        combinedCalendar.set(Calendar.HOUR_OF_DAY, timeData?.hour ?: 0)
        combinedCalendar.set(Calendar.MINUTE, timeData?.minute ?: 0)

        return combinedCalendar
    }

    /**
     * Builds a ScreenEvent even when the screen name or activity is null. Each missing value is
     * logged on its own, so logMissingScreen runs twice when both are null. Any Exception from
     * logging or construction yields null.
     */
    fun createTrackingInfo(contentLoader: ContentLoader): ScreenEvent? {
        val screenName = contentLoader.screenName()
        val activity = contentLoader.currentActivity()

        return try {
            if (screenName == null) {
                contentLoader.logMissingScreen()
            }
            if (activity == null) {
                contentLoader.logMissingScreen()
            }
            ScreenEvent(screenName, activity)
        } catch (e: Exception) {
            e.printStackTrace()

            null
        }
    }

    /**
     * Returns null when no navigation target exists for the feature; otherwise returns that
     * target's value.
     */
    fun getFeatureValue(userData: WorkManagerConfiguration, feature: FeatureKey): String? {
        val config = userData.getNavigationTarget(feature)
        return if (config == null) {
            null
        }
        else {
            config.getValue()
        }
    }


    /**
     * Builds the display code edit screen: a title row, an edit layout, an image delete row, three
     * input fields, an icon section of one title and three empty rows, and a save button. Both the
     * save button listener and the screen listener receive the builder itself.
     */
    fun buildDisplayCodeEditFragment(ctx: MainActivityBase): MGoUserDisplayCodeEditFragment {
        val builder = SettingsRowFactory(ctx)
        builder.fragment = MGoUserDisplayCodeEditFragment()
        builder.markAsChanged()
        builder.setFragmentId(GoFragmentId.FRAGMENT_M2GO_DISPLAY_CODE_EDIT)
        builder.setTitle(R.string.m2go_login_r005_2_code_fragment_title)
        builder.setContainerId(0)
        builder.setEnabledFlag(false)

        builder.addRow(R.layout.v_title, R.string.m2go_supplier_area_005_1_image, null, false)
        builder.addLayout(R.layout.v_supplier_area_edit)
        builder.addEmptyRow(R.layout.v_input_image_delete)


        val title = FormInputItem(R.id.m2go_supplier_area_005_1_input_title).apply {
            labelRes = R.string.m2go_supplier_area_005_1_title
            maxLength = 1
            maxLengthErrorRes = R.string.m2go_supplier_area_005_1_input_short
        }
        builder.addInputField(title)

        val description = FormInputItem(R.id.m2go_supplier_area_005_1_input_description).apply {
            labelRes = R.string.m2go_supplier_area_005_1_description
            maxLength = 0
            maxLengthErrorRes = R.string.m2go_supplier_area_005_1_input_short
        }
        builder.addInputField(description)

        val url = FormInputItem(R.id.m2go_supplier_area_005_1_input_url).apply {
            labelRes = R.string.m2go_supplier_area_005_1_url
            maxLength = 0
            maxLengthErrorRes = R.string.m2go_supplier_area_005_1_input_short
        }
        builder.addInputField(url)

        builder.addRow(R.layout.v_title, R.string.m2go_supplier_area_005_1_icon, null, false)
        builder.addEmptyRow(R.layout.v_input_icon)
        builder.addEmptyRow(R.layout.v_input_icon_delete)
        builder.addEmptyRow(R.layout.v_input_icon_add)

        builder.addPrimaryButton(R.string.m2go_supplier_area_005_1_save, TorteToClickListener(builder, 0))

        builder.setListener(ActivityHelper(builder, 3))

        return builder.build() as MGoUserDisplayCodeEditFragment
    }

    /**
     * Asks the navigator for the fragment with this id, passing false as the second argument, and
     * returns whatever it gives, which may be null.
     */
    fun getNavigationEntry(registry: Navigator, fragmentId: FragmentId): BaseFragment? =
        registry.createFragment(fragmentId, false)

    /**
     * Returns the sum of the measured heights of all children, each measured against the layout's
     * width. Children are measured whatever their visibility. The layout's padding and the
     * children's margins are not added.
     */
    @JvmStatic
    fun measureChildrenHeight(layout: ViewGroup): Int {
        // Layout temporär korrekt messen
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // The layout's visibility is saved here and restored after the loop, whatever value it
        // had.
        val oldVisibility = layout.visibility
        layout.visibility = View.VISIBLE // muss sichtbar sein für Messung

        var totalHeight = 0
        for (i in 0 until layout.childCount) {
            // Width comes from the laid-out width when that is non-zero; otherwise from the
            // measuredWidth set by the first measure call. Each child gets that width as an
            // AT_MOST limit and an unlimited height, passed as the bare UNSPECIFIED constant,
            // which equals a size-0 spec in that mode. Example: a 320 px wide layout with children
            // measuring 48 and 72 px returns 120.
            val child = layout.getChildAt(i)

            // Breite: wenn das Layout schon eine Breite hat, benutze sie
            val width = layout.width.takeIf { it != 0 } ?: layout.measuredWidth

            // Messe Child mit AT_MOST
            child.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.UNSPECIFIED
            )

            totalHeight += child.measuredHeight
        }

        layout.visibility = oldVisibility

        return totalHeight
    }

    /**
     * Builds the supplier area list screen for the given flow id. First the image item store's
     * current value is re-emitted as a copy, so subscribers receive a new emission; the subject
     * must already hold a value or the assertion throws. A floating edit button is attached only
     * when flowId is the supplier area list id.
     */
    fun buildTorteToListFragment(ctx: MainActivityBase, flowId: FragmentId): M2GoTorteToListFragment {
        val holder = BaseApplication.appHolder
        val app = holder.getApplicationBase() as ApplicationImpl
        val subject = app.getImageItemStore().itemsSubject
        val current = subject.value!!
        subject.onNext(current.copy())

        val builder = M2GoEditFragmentFactory(ctx)

        builder.fragment = M2GoTorteToListFragment()
        builder.markAsChanged()
        builder.setFragmentId(flowId)
        builder.setTitle(R.string.m2go_supplier_area_004_fragment_title)
        builder.setContainerId(0)
        builder.setEnabledFlag(false)

        builder.addLayout(R.layout.v_supplier_area_list)

        if (flowId == GoFragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_LIST)
        {
            val listener = ClickHandler2(builder, 25)

            // The button definition is set on the fragment directly, before build() is called.
            builder.fragment.floatingButtonConfig = FloatingButtonDef(R.drawable.ic_fab_edit, listener)
        }


        return builder.build() as M2GoTorteToListFragment
    }

    /**
     * Builds the consents screen, stacked without dividers: an online switch with its explanation,
     * a marketing heading, four channel switches and a linkified description. Every switch starts
     * unchecked, because the value passed to setChecked evaluates to false, and each gets a
     * SwitchStateLambda bound to itself. The views are also assigned to the fragment's fields.
     */
    fun buildUserDataConsentsFragment(ctx: MainActivityBase): M2GoUserDataConsentsFragment {
        val builder = M2GoEditFragmentFactory(ctx)
        builder.fragment = M2GoUserDataConsentsFragment()
        builder.setFragmentId(GoFragmentId.FRAGMENT_M2GO_USER_DATA_CONSENTS)
        builder.setTitle(R.string.m2go_user_data_r008_1_title)

        val stackLayout = CardStackLayout(ctx, null, 0)
        stackLayout.setDividerStyle(DividerStyle.NONE)

        val onlineSwitch = M2UISimpleSwitchView(ctx)
        onlineSwitch.setTitle(UiUtils.toDisplayString(R.string.m2go_registration_r007_1_options_switch_online_title))
        onlineSwitch.setChecked(null == true)
        onlineSwitch.setOnCheckedChange(SwitchStateLambda(onlineSwitch))

        stackLayout.addView(onlineSwitch)

        val onlineSwitchText = BodySecondaryTextView(ctx)
        onlineSwitchText.text = UiUtils.toDisplayString(R.string.m2go_registration_r007_1_options_switch_online_text)
        stackLayout.addView(onlineSwitchText)

        val marketingText = BodyTextView(ctx)
        marketingText.setPadding(marketingText.paddingLeft, UiUtils.dpToPx(16), marketingText.paddingRight, UiUtils.dpToPx(8))
        marketingText.text = UiUtils.toDisplayString(R.string.m2go_registration_r007_1_options_switch_marketing_title)
        stackLayout.addView(marketingText)

        val marketingLetterSwitch = M2UISimpleSwitchView(ctx)
        marketingLetterSwitch.setTitle(R.string.m2go_registration_r007_1_options_switch_marketing_letter)
        marketingLetterSwitch.setChecked(null == true)
        marketingLetterSwitch.setOnCheckedChange(SwitchStateLambda(marketingLetterSwitch))
        stackLayout.addView(marketingLetterSwitch)

        val marketingMsgSwitch = M2UISimpleSwitchView(ctx)
        marketingMsgSwitch.setTitle(R.string.m2go_registration_r007_1_options_switch_marketing_msg)
        marketingMsgSwitch.setChecked(null == true)
        marketingMsgSwitch.setOnCheckedChange(SwitchStateLambda(marketingMsgSwitch))
        stackLayout.addView(marketingMsgSwitch)

        val marketingEmailSwitch = M2UISimpleSwitchView(ctx)
        marketingEmailSwitch.setTitle(R.string.m2go_registration_r007_1_options_switch_marketing_email)
        marketingEmailSwitch.setChecked(null == true)
        marketingEmailSwitch.setOnCheckedChange(SwitchStateLambda(marketingEmailSwitch))
        stackLayout.addView(marketingEmailSwitch)

        val marketingPhoneSwitch = M2UISimpleSwitchView(ctx)
        marketingPhoneSwitch.setTitle(R.string.m2go_registration_r007_1_options_switch_marketing_phone)
        marketingPhoneSwitch.setChecked(null == true)
        marketingPhoneSwitch.setOnCheckedChange(SwitchStateLambda(marketingPhoneSwitch))
        stackLayout.addView(marketingPhoneSwitch)

        val descriptionText = BodySecondaryTextView(ctx)

        val holder = BaseApplication.appHolder
        val app = holder.getApplicationBase() as ApplicationImpl
        val consentState = app.getCustomerSessionManager().defaultPaymentOptions
        // The caption from the customer session's payment options takes precedence; the resource
        // text is used only when the caption is null.
        descriptionText.text = consentState.marketingCaption ?: UiUtils.toDisplayString(R.string.m2go_registration_r007_1_options_switch_marketing_text)

        UiUtils.linkifyText(descriptionText, null)
        stackLayout.addView(descriptionText)

        val holder2 = BaseApplication.appHolder
        val app2 = holder2.getApplicationBase() as ApplicationImpl
        val onlineConsent = app2.getCustomerSessionManager().defaultPaymentOptions.onlineSetCustomer

        // Only an explicit false for onlineSetCustomer hides the online switch and its text; null
        // leaves them visible. Otherwise the switch is disabled when onlineUnsetCustomer is false
        // and the switch is checked.
        if (onlineConsent == false) {
            onlineSwitch.visibility = View.GONE
            onlineSwitchText.visibility = View.GONE
        } else if ((BaseApplication.appHolder.getApplicationBase() as ApplicationImpl).getCustomerSessionManager().defaultPaymentOptions.onlineUnsetCustomer == false && onlineSwitch.isChecked) {
            onlineSwitch.isEnabled = false
        }

        (builder.fragment as? M2GoUserDataConsentsFragment)?.let { fragment ->
            fragment.onlineSwitch = onlineSwitch
            fragment.onlineSwitchText = onlineSwitchText
            fragment.descriptionText = descriptionText
            fragment.infoText = marketingText
            fragment.marketingEmailSwitch = marketingEmailSwitch
            fragment.marketingMsgSwitch = marketingMsgSwitch
            fragment.marketingLetterSwitch = marketingLetterSwitch
            fragment.marketingPhoneSwitch = marketingPhoneSwitch
        }

        builder.addView(stackLayout)
        return builder.build() as M2GoUserDataConsentsFragment
    }

    /**
     * Builds the personal data screen: mandatory first and last name fields, and a birthdate field
     * created hidden. The birthdate's payload is a CustomerSaveTask tied to the fragment, set only
     * when the builder's fragment has the expected type.
     */
    fun buildUserDataPersonalFragment(ctx: MainActivityBase): M2GoUserDataPersonalFragment {
        val builder = M2GoEditFragmentFactory(ctx)

        builder.fragment = M2GoUserDataPersonalFragment()
        builder.setFragmentId(GoFragmentId.FRAGMENT_M2GO_USER_DATA_PERSONAL)
        builder.setTitle(R.string.m2go_user_data_r004_7_fragment_title)
        builder.setContainerId(0)
        builder.setEnabledFlag(false)

        val firstName = TextFieldSpec(R.id.m2go_user_data_004_7_first_name).apply {
            labelRes = R.string.m2go_user_data_004_7_first_name
            helperRes = R.string.m2go_user_data_mandatory_field
            mandatory = true
            mandatoryErrorRes = R.string.m2go_user_data_r004_7_mandatory_field
        }
        builder.addInputField(firstName)

        val lastName = TextFieldSpec(R.id.m2go_user_data_004_7_last_name).apply {
            labelRes = R.string.m2go_user_data_004_7_last_name
            helperRes = R.string.m2go_user_data_mandatory_field
            mandatory = true
            mandatoryErrorRes = R.string.m2go_user_data_r004_7_mandatory_field
        }
        builder.addInputField(lastName)

        val birthdate = PatternFieldSpec(R.id.m2go_user_data_004_7_birthdate, 0).apply {
            labelRes = R.string.m2go_user_data_004_3_birthdate

            val holder = BaseApplication.appHolder
            val app = holder.getApplicationBase() as ApplicationImpl
            app.getCustomerSessionManager()
            visible = false
        }

        (builder.fragment as? M2GoUserDataPersonalFragment)?.let { fragment ->
            birthdate.payload = CustomerSaveTask(fragment, 0)
        }
        builder.addInputField(birthdate)

        return builder.build() as M2GoUserDataPersonalFragment
    }

    /**
     * Refreshes the reminder card from the current autostart and notification state. It does
     * nothing while the scheduler has no card container, which setupRemindCard assigns. The two
     * autostart texts exclude each other, and both are linkified whether or not they end up shown.
     */
    fun updateReminderSettingsViews(scheduler: MaintenanceScheduler,
        context: Context

    ) {
        val reminderView = scheduler.cardContainer

        // only execute when the view is attached
        reminderView?.let {
            val status = scheduler.getCardStatus()

            // textView for disabled autostart
            val autostartDisabledTextView = reminderView.findViewById<TextView>(R.id.autostartDisabledTextSettings)

            autostartDisabledTextView?.let { it ->
                UiUtils.linkifyText(it, null)
            }

            // textView for unknown autostart
            val autostartUnknownTextView = reminderView.findViewById<TextView>(R.id.autostartUnknownTextSettings)

            autostartUnknownTextView?.let { it ->
                UiUtils.linkifyText(it, null)
            }

            // Case 1: Autostart is disabled
            if (status == AutostartStatus.DISABLED) {
                autostartDisabledTextView?.visibility = View.VISIBLE
                autostartUnknownTextView?.visibility = View.GONE
            }
            // Case 2: Autostart state is unknown
            else if (status == AutostartStatus.UNKNOWN) {
                autostartDisabledTextView?.visibility = View.GONE
                autostartUnknownTextView?.visibility = View.VISIBLE
            }
            // Case 3: Unsupported status or ENABLED, no special message
            else {
                autostartDisabledTextView?.visibility = View.GONE
                autostartUnknownTextView?.visibility = View.GONE
            }

            BaseApplication.appHolder.getAppInstance().createDefaultTheme(context)

            // switch views availability based on notification settings

            val channelEnabled = NotificationHelper.isChannelEnabled(context, "optimizereminder.meinwlan.android.app")

            val remindSwitch = reminderView.findViewById<SwitchCompat>(R.id.remindSwitch)

            remindSwitch?.let {
                // The switch is usable only when app notifications are on, the reminder channel is
                // on, and autostart is neither DISABLED nor UNKNOWN. Example: NOT_SUPPORTED with
                // both notification checks true enables it, while UNKNOWN disables it regardless.
                remindSwitch.isEnabled = scheduler.areNotificationsEnabled && channelEnabled && !listOf(AutostartStatus.DISABLED, AutostartStatus.UNKNOWN).contains(status)

            }


            val notificationsDisabledTextCenter = reminderView.findViewById<TextView>(R.id.notificationsDisabledTextCenter)

            notificationsDisabledTextCenter?.let { it ->
                UiUtils.linkifyText(it, null)

                // This text follows the reminder channel, while the one below follows the app-wide
                // notification setting, so either can appear without the other.
                if (channelEnabled) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                }
            }

            val notificationsDisabledTextSettings = reminderView.findViewById<TextView>(R.id.notificationsDisabledTextSettings)

            notificationsDisabledTextSettings?.let { it ->
                UiUtils.linkifyText(it, null)

                if (scheduler.areNotificationsEnabled) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Colors the date and time texts with the primary color when enabled, and the disabled button
     * text color otherwise. The color is resolved through the scheduler's fragment resources, so
     * that fragment must be attached.
     */
    fun setReminderTextColors(scheduler: MaintenanceScheduler,
        switch: SwitchCompat,
        dateText: TextView?,
        timeText: TextView?,
        isEnabled: Boolean

    ) {
        val resId = if (isEnabled) R.color.material_primary else R.color.button_text_disabled

        // resolve the text color
        val color = scheduler.getFragment().resources.getColor(resId)

        dateText?.setTextColor(color)

        timeText?.setTextColor(color)
    }

    /**
     * True when any navigation target exists for the feature, whether or not it is available;
     * isFeatureEnabled below also requires isAvailable.
     */
    fun hasFeature(userData: WorkManagerConfiguration, feature: FeatureKey): Boolean {
        return userData.getNavigationTarget(feature) != null
    }

    fun isFeatureEnabled(userData: WorkManagerConfiguration, feature: FeatureKey): Boolean {
        return userData.getNavigationTarget(feature)?.isAvailable ?: false
    }

    /**
     * Counterpart of markHintShown: true only when the identifier is non-empty and the preferences
     * already contain that key.
     */
    fun isHintShown(source: HintSource): Boolean {
        val identifier = source.hintIdentifier

        if (identifier != null && identifier.isNotEmpty()) {
            val hints = source.hints

            return hints.prefs.contains(identifier)
        } else {
            return false
        }
    }

    /**
     * True when either the date, compared by its millisecond value through equals, or the time,
     * compared with the DateRange's equality, differs from what the scheduler has stored.
     */
    fun isDateTimeChanged(scheduler: MaintenanceScheduler, date: Date, time: DateRange) =
        (!date.equals(scheduler.getStoredDate()) || (time != scheduler.getStoredTime()))

    /**
     * Masks the application's ApplicationInfo flags with FLAG_DEBUGGABLE; a non-zero result means
     * the bit is set.
     */
    fun isDebugFlagSet() =
        (BaseApplication.appHolder.getAppInstance().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /**
     * The container must be a PostboxRepository and every list element a String; otherwise the
     * casts throw ClassCastException. A null list is passed on as null.
     */
    fun loadItems(container: AppContainer, list: List<*>? = null, page: Int, refresh: Boolean = false): Single<*>  =
        (container as PostboxRepository).loadMessages(list?.map { it as String }, page, refresh)

    /**
     * Each call registers another LayoutListener for the view's global layout events.
     */
    fun runOnLayout(view: View) {
        view.viewTreeObserver.addOnGlobalLayoutListener(
            LayoutListener(view)
        )
    }

    /**
     * Decides whether the reminder card is shown, with the checks run in order and the first match
     * deciding. An unavailable feature shows the card, and an available but inaccessible one hides
     * it. A null feature skips both of those checks. Non-release builds then show it unless the
     * dev playground flag is on.
     */
    fun shouldShowReminder(userData: WorkManagerConfiguration,
        delayMinutes: Long,
        version: Int,
        feature: FeatureKey?):

    Boolean {
        // always show the reminder card when the feature is not available for the user

        if (feature != null && !userData.isAvailable(feature)) {
            return true
        }

        // do not show the card when the feature is not toggled ON

        if (feature != null && !userData.isAccessible(feature)) {
            return false
        }

        val app = BaseApplication.appHolder.getAppInstance()

        // outside release builds the card is shown unless the dev flag is set
        if (!app.isBuildType("release") && !DevPlaygroundFragment.devConfig.enabled) return true

        // Otherwise the card is shown only when computeUnmetFlags returns 0; for example, in a
        // release build with an accessible feature, any non-zero result hides it.
        return userData.computeUnmetFlags(delayMinutes, version, false, feature) == 0
    }

}
