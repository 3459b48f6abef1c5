/*
 * Builds the screens of a meter reading flow on top of ScreenBuilder. Each show method sets the
 * fragment id, title and optional step image, calls markAsChanged, adds rows, cards, input fields
 * and buttons, and then casts the result of build() to MeterReportFragment. Meter details are read
 * from the reading source's current state value at the moment each screen is built. Several
 * screens also write the static selectedMethod and voiceReady fields on MeterReportFragment, so
 * the screen built last sets their values. setupInputMode holds the shared body of the entry
 * screens. The two view helpers at the end build consent rows whose hint text depends on the
 * checked state.
 */
package app.example.ui

import android.content.Context
import android.widget.RadioButton
import androidx.annotation.DrawableRes
import app.cards.Card
import app.cards.CardAction
import app.cards.CardStackLayout
import app.cards.DividerStyle
import app.cards.NoPaddingCardHolder
import app.clicks.ButtonClickListener
import app.core.BaseApplication
import app.core.MainActivityBase
import app.list.DateFormats
import app.list.FragmentId
import app.login.ActionDispatcher
import app.login.ActionDispatcher2
import app.login.ClickHandler2
import app.login.UiActionLambda
import app.meter2.EnergyType
import app.meter3.MeterReportAction
import app.meter3.CardActionClickListener
import app.meter3.DispatcherClickListener
import app.meter3.MeterReportFragment
import app.meter3.ReadingInputMode
import app.meter4.CounterReadingRepository
import app.meter4.InputMethod
import app.prefs.UiUtils
import app.state.AppState
import app.ui3.FragmentType
import app.ui3.ScreenBuilder
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.switch_.M2UISwitchView
import at.lansarix.android.m2core.uicomponents.textview.HeadlineTextView
import at.lansarix.android.m2core.uicomponents.textview.TextLinkTextView
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2
import linktext.TitleTextView
import ui.form.PatternFieldSpec
import ui.form.VoiceNumberFieldSpec
import java.util.Date

/**
 * Open so that subclasses can override single screens. Every show method configures this same
 * builder instance through the inherited setters and then calls build().
 */
open class MeterReportScreen : ScreenBuilder {

    companion object {

        @JvmStatic
        fun createRadioButton(context: Context): RadioButton {
            val button = RadioButton(context)
            button.text = "Lorem Ipsum"
            button.setTextAppearance(R.style.text_body)
            return button
        }


        /**
         * Used for the manual and voice intro screens, and by setupInputMode for SCAN mode or for
         * DB mode while voiceReady is set. Because it is a static companion function, it reads the
         * meter itself rather than taking it as a parameter.
         */
        @JvmStatic
        @DrawableRes
        fun getMeterStepImage(): Int {
            // The step image is looked up from the selected meter at call time, so a builder
            // reused after the meter changes picks up the new type. WASTE_WATER and WATER share the water
            // image. A null meter or any unlisted type gets the electricity image.
            val meter = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.value
            return when (meter?.energyType) {
                EnergyType.ELECTRIC     -> R.drawable.img_meterreading_electricity_step_start
                EnergyType.WASTE_WATER,
                EnergyType.WATER        -> R.drawable.img_meterreading_water_step_start
                EnergyType.HEAT         -> R.drawable.img_meterreading_heat_step_start
                EnergyType.GAS          -> R.drawable.img_meterreading_naturalgas_step_start
                else                    -> R.drawable.img_meterreading_electricity_step_start
            }
        }
    }

    /**
     * Both constructors only pass their argument to ScreenBuilder. The MainActivityBase overload
     * is picked when the caller holds that type.
     */
    constructor(context: Context) : super(context)
    constructor(context: MainActivityBase) : super(context)


    /**
     * Manual entry intro fragment
     */
    open fun showManualIntro(): MeterReportFragment {
        // Every screen here uses the same order: header setters first, then markAsChanged, then
        // content, then build.
        setFragmentId(FragmentId.FRAGMENT_M2GO_METER_MANUAL_INTRO)
        setTitle(R.string.m2go_meter_report_r006_1_fragment_title)
        setSubtitleResId(getMeterStepImage())

        markAsChanged()

        addRow(
            layout = R.layout.fragment_firsttimesetup_simple_header_text_content,
            headerRes = R.string.m2go_meter_report_r006_1_title,
            textRes = R.string.m2go_meter_report_r006_1_text,
            centerText = false
        )

        // The single forward action passes this builder and the code 2 to CardActionClickListener.
        // The other intro screens use the same pattern with their own codes.
        addPrimaryButton(R.string.m2go_meter_report_r006_1_next, CardActionClickListener(this, 2))

        // This is a hard cast, so it throws ClassCastException if build() returns any other
        // fragment type. The same applies to every show method.
        return build() as MeterReportFragment
    }


    /**
     * Offline info
     */
    open fun showOfflineNotice(): MeterReportFragment {
        // The offline notice has no step image. It is the only show method besides those using
        // setupInputMode that calls setEnabledFlag(false).
        setFragmentId(FragmentId.FRAGMENT_M2GO_METER_OFFLINE)
        setTitle(R.string.m2go_meter_report_fragment_title)
        setEnabledFlag(false)

        markAsChanged()

        val layout = R.layout.fragment_firsttimesetup_simple_header_text_content
        addRow(
            layout = layout,
            headerRes = R.string.m2go_meter_report_r009_4_title,
            textRes = R.string.m2go_meter_report_r009_4_text,
            centerText = false
        )

        // toDisplayString can yield null here, which is why cardText is checked before resolveText
        // runs. If the card text is missing, the card is built with null text rather than failing.
        val title = UiUtils.toDisplayString(R.string.m2go_meter_report_r009_4_card_header)
        val tooltip = UiUtils.toDisplayString(R.string._menu_tooltip)
        val cardText = UiUtils.toDisplayString(R.string.m2go_meter_report_r009_4_card_text)
        val text = if (cardText != null) UiUtils.resolveText(cardText) else null
        // The Card constructor is purely positional. This info card differs from the header cards
        // in setupInputMode only in the bell icon and the non-null text in the thirteenth
        // argument. The true value and the hint colour further along mark it as an informational
        // card, while the selectable cards pass false and null at those places.
        val card = Card(
            FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.ic_bell_enabled, 0, title, null, 0, null, 1, 0,
            false, text, null, 0, false, false, 0, 0, 0, 0, 0, null, null, CardAction(ButtonClickListener(5)), null,
            false, null, 0, false, null, true, false, R.color.m2go_hint, null, true, null, null, null, null, true,
            false, false, false, false, null, null, true, 0, 0, 0, false, null, false, tooltip, false
        )
        // Every card in this class has propagateFlow called on it before addCard.
        card.propagateFlow()
        addCard(card)

        // The forward button uses code 8 with CardActionClickListener, unlike the codes used by
        // the other screens.
        addPrimaryButton(R.string.m2go_meter_report_r009_4_next, CardActionClickListener(this, 8))
        return build() as MeterReportFragment
    }


    /**
     * Input method selection
     */
    open fun showMethodSelection(): MeterReportFragment {
        setFragmentId(FragmentId.FRAGMENT_M2GO_METER_METHOD)
        setTitle(R.string.m2go_meter_report_r005_1_fragment_title)
        setContainerId(0)

        markAsChanged()

        // The header title comes from appHolder.getResourceString, not from
        // UiUtils.toDisplayString as used elsewhere, so no null check follows.
        val headerTitle = BaseApplication.appHolder.getResourceString(R.string.m2go_meter_report_r005_1_input_methon_header)
        val headerTooltip = UiUtils.toDisplayString(R.string._menu_tooltip)
        val headerCard = Card(
            FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.ic_user_72, 0, headerTitle, null, 0, null, 1,
            0, false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null, CardAction(ButtonClickListener(5)), null,
            false, null, 0, false, null, true, false, R.color.m2go_hint, null, true, null, null, null, null, true,
            false, false, false, false, null, null, true, 0, 0, 0, false, null, false, headerTooltip, false
        )
        headerCard.propagateFlow()
        addCard(headerCard)

        // Each of MANUAL, SCAN and VOICE in the allowed set adds one selectable card, always in
        // that order. For example, a set holding only SCAN and VOICE shows the header, then the
        // camera card, then the microphone card. An empty set leaves only the header card.
        val inputMethods = ((x_2.p() as ApplicationImpl).getReadingSource() as AppState).inputMethods
        if (inputMethods.contains(InputMethod.MANUAL)) {
            val title = BaseApplication.appHolder.getResourceString(R.string.m2go_meter_report_r005_1_input_methon_namual)
            val tooltip = UiUtils.toDisplayString(R.string._menu_tooltip)
            // Selecting this card fires CardActionClickListener with code 3. Selectable cards
            // carry that listener instead of ButtonClickListener(5), and they pass false and null
            // where the header cards pass true and the hint colour.
            val card = Card(
                FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.ic_keyboard_enabled, 0, title, null, 0,
                null, 1, 0, false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null,
                CardAction(CardActionClickListener(this, 3)), null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            addCard(card)
        }
        if (inputMethods.contains(InputMethod.SCAN)) {
            val title = BaseApplication.appHolder.getResourceString(R.string.m2go_meter_report_r005_1_input_methon_photo)
            val tooltip = UiUtils.toDisplayString(R.string._menu_tooltip)
            // This card has the same layout as the manual card except for the camera icon and
            // listener code 4.
            val card = Card(
                FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.ic_camera_enabled, 0, title, null, 0,
                null, 1, 0, false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null,
                CardAction(CardActionClickListener(this, 4)), null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            addCard(card)
        }

        if (inputMethods.contains(InputMethod.VOICE)) {
            val title = BaseApplication.appHolder.getResourceString(R.string.m2go_meter_report_r005_1_input_methon_voice)
            val tooltip = UiUtils.toDisplayString(R.string._menu_tooltip)
            // Besides the microphone icon and code 5, this card passes a fixed string argument
            // where the manual and scan cards pass null.
            val card = Card(
                FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.ic_microphone_enabled, 0, title, null, 0,
                null, 1, 0, false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null,
                CardAction(CardActionClickListener(this, 5)), null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, "FRAGMENT_M2GO_METER_METHOD_VOICE", true, false, false, false, false,
                null, null, true, 0, 0, 0, false, null, false, tooltip, false
            )
            card.propagateFlow()
            addCard(card)
        }

        return build() as MeterReportFragment
    }


    /**
     * Scan introduction
     */
    open fun showScanIntro(): MeterReportFragment {
        setFragmentId(FragmentId.FRAGMENT_M2GO_METER_SCAN_INTRO)
        setTitle(R.string.m2go_meter_report_r007_1_fragment_title)
        // This screen uses the same energy-type mapping as getMeterStepImage, but with the scan
        // images. A new energy type must be added to both mappings to get a matching picture.
        // WASTE_WATER shares the water image, and a null meter gets the electricity image.
        val meter = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.value
        val imageId = when (meter?.energyType) {
            EnergyType.ELECTRIC     -> R.drawable.img_meterreading_electricity_step_scan
            EnergyType.WASTE_WATER,
            EnergyType.WATER        -> R.drawable.img_meterreading_water_step_scan
            EnergyType.HEAT         -> R.drawable.img_meterreading_heat_step_scan
            EnergyType.GAS          -> R.drawable.img_meterreading_naturalgas_step_scan
            else                    -> R.drawable.img_meterreading_electricity_step_scan
        }
        setSubtitleResId(imageId)

        markAsChanged()

        addRow(
            layout = R.layout.fragment_firsttimesetup_simple_header_text_content,
            headerRes = R.string.m2go_meter_report_r007_1_title,
            textRes = R.string.m2go_meter_report_r007_1_text,
            centerText = false
        )

        // The scan intro forwards with code 1.
        addPrimaryButton(R.string.m2go_meter_report_r007_1_next, CardActionClickListener(this, 1))
        return build() as MeterReportFragment
    }

    /**
     * Manual entry screen
     */
    open fun showManualEntry(): MeterReportFragment {
        setFragmentId(FragmentId.FRAGMENT_M2GO_METER_MANUAL)
        setTitle(R.string.m2go_meter_report_r006_2_fragment_title)
        // setupInputMode adds the header card, fields, listener and buttons. Only the id and title
        // are set here before it runs.
        setupInputMode(ReadingInputMode.MANUAL)
        markAsChanged()
        // set selected report method to MANUAL
        MeterReportFragment.selectedMethod = InputMethod.MANUAL
        return build() as MeterReportFragment
    }

    /**
     * Voice entry introduction
     */
    open fun showVoiceIntro(): MeterReportFragment {
        setFragmentId(FragmentId.FRAGMENT_M2GO_METER_VOICE_INTRO)
        setTitle(R.string.m2go_meter_report_r008_1_fragment_title)
        setSubtitleResId(getMeterStepImage())

        markAsChanged()

        addRow(
            layout = R.layout.fragment_firsttimesetup_simple_header_text_content,
            headerRes = R.string.m2go_meter_report_r008_1_title,
            textRes = R.string.m2go_meter_report_r008_1_text,
            centerText = false
        )

        // The voice intro forwards with code 6.
        addPrimaryButton(R.string.m2go_meter_report_r008_1_next, CardActionClickListener(this, 6))
        return build() as MeterReportFragment
    }

    /**
     * Scan result screen
     */
    open fun showScanResult(): MeterReportFragment {
        setFragmentId(FragmentId.FRAGMENT_M2GO_METER_SCAN_RESULT)
        setTitle(R.string.m2go_meter_report_r007_4_fragment_title)
        // In SCAN mode, setupInputMode also sets the step image and clears voiceReady.
        setupInputMode(ReadingInputMode.SCAN)
        markAsChanged()
        MeterReportFragment.selectedMethod = InputMethod.SCAN
        return build() as MeterReportFragment
    }

    /**
     * Voice result screen
     */
    open fun showVoiceResult(): MeterReportFragment {
        setFragmentId(FragmentId.FRAGMENT_M2GO_METER_VOICE)
        setTitle(R.string.m2go_meter_report_r008_2_fragment_title)
        setupInputMode(ReadingInputMode.VOICE)
        markAsChanged()
        // This mirrors showManualEntry and showScanResult, recording VOICE as the selected method
        // after the voice callbacks have been attached.
        MeterReportFragment.selectedMethod = InputMethod.VOICE
        return build() as MeterReportFragment
    }

    /**
     * Shared body of the entry screens for the modes MANUAL, DB, SCAN, EDIT and VOICE. It adds a
     * mode-specific header card, two numeric fields and a date field (except in EDIT), registers
     * the mode-aware listener and adds the buttons. It does not call build(); the calling show
     * method does that.
     */
    fun setupInputMode(inputType: ReadingInputMode) {
        // One dispatcher instance is shared by all primary buttons below, which tell their actions
        // apart by the codes 0, 1 and 2 passed to DispatcherClickListener.
        val actionListener = ActionDispatcher(this, 17)

        // For example, DB with voiceReady true sets the image and clears the flag, so a second DB
        // build that follows without the flag being set again shows no image. SCAN always sets the
        // image and also clears the flag.
        if (inputType == ReadingInputMode.SCAN || (inputType == ReadingInputMode.DB && MeterReportFragment.voiceReady)) {
            setSubtitleResId(getMeterStepImage())
            MeterReportFragment.voiceReady = false
        }

        setEnabledFlag(false)

        setContainerId(0)
        markAsChanged()

        // MANUAL and DB share a header that appends the decimal notice after a space. SCAN, EDIT
        // and VOICE each use their own header string with the meter number only. A null meter
        // passes null as the format argument.
        if (inputType == ReadingInputMode.MANUAL || inputType == ReadingInputMode.DB) {
            val header = UiUtils.toDisplayString(R.string.m2go_meter_report_r006_2_card_header)
            val meter = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.value
            val title = String.format(header, meter?.meterNumberComplete) + " " +
                    UiUtils.toDisplayString(R.string.m2go_meter_report_r006_2_decimal_notification)
            val tooltip = UiUtils.toDisplayString(R.string._menu_tooltip)
            val card = Card(
                FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.ic_user_72, 0, title, null, 0, null, 1, 0,
                false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null, CardAction(ButtonClickListener(5)),
                null, false, null, 0, false, null, true, false, R.color.m2go_hint, null, true, null, null, null, null,
                true, false, false, false, false, null, null, true, 0, 0, 0, false, null, false, tooltip, false
            )
            card.propagateFlow()
            addCard(card)
        }
        else if (inputType == ReadingInputMode.SCAN) {
            val header = UiUtils.toDisplayString(R.string.m2go_meter_report_r007_4_card_header)
            val meter = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.value
            val title = String.format(header, meter?.meterNumberComplete)
            val tooltip = UiUtils.toDisplayString(R.string._menu_tooltip)
            val card = Card(
                FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.ic_user_72, 0, title, null, 0, null, 1, 0,
                false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null, CardAction(ButtonClickListener(5)),
                null, false, null, 0, false, null, true, false, R.color.m2go_hint, null, true, null, null, null, null,
                true, false, false, false, false, null, null, true, 0, 0, 0, false, null, false, tooltip, false
            )
            card.propagateFlow()
            addCard(card)
        }
        else if (inputType == ReadingInputMode.EDIT) {
            val header = UiUtils.toDisplayString(R.string.m2go_meter_report_r006_1_card_header)
            val meter = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.value
            val title = String.format(header, meter?.meterNumberComplete)
            val tooltip = UiUtils.toDisplayString(R.string._menu_tooltip)
            val card = Card(
                FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.ic_user_72, 0, title, null, 0, null, 1, 0,
                false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null, CardAction(ButtonClickListener(5)),
                null, false, null, 0, false, null, true, false, R.color.m2go_hint, null, true, null, null, null, null,
                true, false, false, false, false, null, null, true, 0, 0, 0, false, null, false, tooltip, false
            )
            card.propagateFlow()
            addCard(card)
        }
        else if (inputType == ReadingInputMode.VOICE) {
            val header = UiUtils.toDisplayString(R.string.m2go_meter_report_r008_2_card_header)
            val meter = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.value
            val title = String.format(header, meter?.meterNumberComplete)
            val tooltip = UiUtils.toDisplayString(R.string._menu_tooltip)
            val card = Card(
                FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.ic_user_72, 0, title, null, 0, null, 1, 0,
                false, null, null, 0, false, false, 0, 0, 0, 0, 0, null, null, CardAction(ButtonClickListener(5)),
                null, false, null, 0, false, null, true, false, R.color.m2go_hint, null, true, null, null, null, null,
                true, false, false, false, false, null, null, true, 0, 0, 0, false, null, false, tooltip, false
            )
            card.propagateFlow()
            addCard(card)
        }

        // meter value
        val mainValueInput = VoiceNumberFieldSpec(R.id.m2go_meter_report_r004_1_primary_input)
        mainValueInput.labelRes = R.string.m2go_meter_report_r006_2_meter_value
        mainValueInput.maxLength = 1
        mainValueInput.maxLengthErrorRes = R.string.m2go_meter_report_r006_2_input_short
        val mainMeter = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.value
        mainValueInput.maxIntegerDigits = mainMeter?.counters?.getOrNull(0)?.integerPlaces ?: 10
        val mainDecimalsMeter = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.value
        mainValueInput.maxFractionDigits = mainDecimalsMeter?.counters?.getOrNull(0)?.decimalPlaces ?: 2
        // Voice callbacks are attached only in VOICE mode, with code 1 for the primary field and
        // code 2 for the secondary one. Other modes leave onVoiceInput unset.
        if (inputType == ReadingInputMode.VOICE) {
            mainValueInput.onVoiceInput = MeterReportAction(this, 1)
        }
        addInputField(mainValueInput)

        // second counter value input
        val decimalValueInput = VoiceNumberFieldSpec(R.id.m2go_meter_report_r004_1_secondary_input)
        decimalValueInput.labelRes = R.string.m2go_meter_report_r006_2_meter_value
        decimalValueInput.maxLength = 1
        decimalValueInput.maxLengthErrorRes = R.string.m2go_meter_report_r006_2_input_short
        val secondMeter = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.value
        decimalValueInput.maxIntegerDigits = secondMeter?.counters?.getOrNull(1)?.integerPlaces ?: 10
        val secondDecimalsMeter = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.value
        decimalValueInput.maxFractionDigits = secondDecimalsMeter?.counters?.getOrNull(1)?.decimalPlaces ?: 2
        decimalValueInput.visible = false
        if (inputType == ReadingInputMode.VOICE) {
            decimalValueInput.onVoiceInput = MeterReportAction(this, 2)
        }
        addInputField(decimalValueInput)

        // date report input
        val dateValueInput: PatternFieldSpec

        // In EDIT mode, the date is the first counter's lastDate, falling back to the second
        // counter's. If both are null, the date stays null and readingDate is not touched. All
        // other modes use the current time.
        val date: Date?
        if (inputType == ReadingInputMode.EDIT) {
            val editMeter = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.value
            val counters = editMeter?.counters
            date = counters?.getOrNull(0)?.lastDate ?: counters?.getOrNull(1)?.lastDate
            // The safe cast means the date is stored only when getFragment() already returns a
            // MeterReportFragment; otherwise the write is silently skipped.
            if (date != null) {
                (getFragment() as? MeterReportFragment)?.readingDate = date
            }
        }
        else {
            date = Date()
        }

        // EDIT mode shows no date field, so the reading date there travels only through
        // readingDate on the fragment.
        if (inputType != ReadingInputMode.EDIT) {
            dateValueInput = PatternFieldSpec(R.id.m2go_meter_report_r004_1_date_input, 0)
            dateValueInput.labelRes = R.string.m2go_meter_report_r006_2_report_date
            dateValueInput.payload = MeterReportAction(this, 3)
            var displayDate: String? = null
            if (date != null) {
                (x_2.p() as ApplicationImpl).getDateFormats()
                displayDate = DateFormats.dateFormat().format(date)
            }
            // The field starts with today's date formatted by DateFormats.dateFormat(), and its
            // payload action uses code 3.
            dateValueInput.defaultText = displayDate
            addInputField(dateValueInput)
        }

        // The listener receives the mode, so one listener type can serve every entry screen.
        setListener(ActionDispatcher2(4, this, inputType))

        // add buttons
        if (inputType == ReadingInputMode.SCAN) {
            addSecondaryButton(R.string.m2go_meter_report_r007_4_no, CardActionClickListener(this, 0))
            addPrimaryButton(R.string.m2go_meter_report_r007_4_yes, DispatcherClickListener(0, actionListener))
        }
        else if (inputType == ReadingInputMode.EDIT){
            addPrimaryButton(R.string.m2go_meter_report_r006_1_change, DispatcherClickListener(1, actionListener))
        }
        else {
            addPrimaryButton(R.string.m2go_meter_report_r006_2_ok, DispatcherClickListener(2, actionListener))
        }
    }

    /**
     * Custom reusable component to display a headline with a switch button and a link
     */
    fun createSwitchRow(headline: String, title: String, link: String, mandatory: Boolean, checked: Boolean, context: Context): NoPaddingCardHolder {
        val continer = NoPaddingCardHolder(context, null, 0)
        continer.setDividerStyle(DividerStyle.LINE)

        val headlineUi = TitleTextView(context)
        headlineUi.text = headline
        continer.addView(headlineUi)

        val switchToggle = M2UISwitchView(context)
        switchToggle.setTitle(title)
        switchToggle.setChecked(checked)
        if (mandatory) {
            if (checked) {
                switchToggle.setHint("Pflichtfeld")
                switchToggle.setHintColor(R.color.m2ui_switch_hint_color)
            }
            else {
                switchToggle.setHint("Bitte stimmen Sie diesem Punkt zu")
                switchToggle.setHintColor(R.color.status_the_bad)
            }
            switchToggle.setOnCheckedChange(UiActionLambda(13, this, switchToggle))
        }
        // All switch properties are set before refresh() is called once.
        switchToggle.showButton = false
        switchToggle.refresh()
        continer.addView(switchToggle)

        val linkElement = TextLinkTextView(context)
        linkElement.showText(link)
        linkElement.setIconResource(R.drawable.ic_bullet_arrow)
        // The link text is also passed to the click listener, so the click confirms the same
        // string as the label.
        linkElement.setOnClickListener(DocumentLinkListener(context, link, 2))
        continer.addView(linkElement)

        return continer
    }

    /**
     * @param context A context to create the new elements
     * @param checked The initial checked state of the switch
     */
    fun createTermsSection(context: Context, checked: Boolean): CardStackLayout {
        val termsContainer = CardStackLayout(context)
        termsContainer.setDividerStyle(DividerStyle.NONE)

        val headlineUi = HeadlineTextView(context)
        headlineUi.text = "Allgemeine Geschäftsbedingungen"
        termsContainer.addView(headlineUi)

        val linkElement = TextLinkTextView(context)
        linkElement.showText("Dokument lesen")
        linkElement.setIconResource(R.drawable.ic_bullet_arrow)
        linkElement.setOnClickListener(ClickHandler2(linkElement, 7))

        termsContainer.addView(linkElement)

        val switchToggle = M2UISwitchView(context)
        switchToggle.setTitle("Ich habe die allgemeinen Geschäftsbedingungen gelesen und akzeptiere diese")
        switchToggle.setChecked(checked)
        if (checked) {
            switchToggle.setHint("Pflichtfeld")
            switchToggle.setHintColor(R.color.m2ui_switch_hint_color)
        }
        else {
            switchToggle.setHint("Bitte stimmen Sie diesem Punkt zu")
            switchToggle.setHintColor(R.color.status_the_bad)
        }
        switchToggle.showButton = false
        switchToggle.refresh()
        // Unlike createSwitchRow, the change handler is attached after refresh(), here with code
        // 12. The handler receives the switch itself.
        switchToggle.setOnCheckedChange(UiActionLambda(12, this, switchToggle))

        termsContainer.addView(switchToggle)

        return termsContainer
    }

}
