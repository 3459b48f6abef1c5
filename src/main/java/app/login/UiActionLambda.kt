package app.login

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.cards.Card
import app.cards.CardContainerView
import app.cards.CardStackLayout
import app.cards.CardViews
import app.clicks.ButtonClickListener
import app.consumption.ConsumptionFragment as MeterConsumptionFragment
import app.consumption2.ConsumptionEntry
import app.consumption2.ConsumptionFilter
import app.consumption3.ConsumptionActionHandler
import app.consumption3.ConsumptionFragment
import app.consumption3.EntryClickListener
import app.contract.Contract
import app.contract.ContractFilter
import app.contracts.ContractRepository
import app.contracts2.ContractCardFragment
import app.core.MainActivityBase
import app.database.Counter
import app.database.DaoCallable
import app.example.ui.AnimatedFragment
import app.example.ui.LottieAnimatorListener
import app.invoice2.InvoiceDetailFragment
import app.list.DateFormats
import app.list.M2GoBaseFragment
import app.meter2.Meter2
import app.meter3.MeterDetailFragment
import app.meter3.MeterReportFragment
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.switch_.M2UISwitchView
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase
import chart.ConsumptionRepository
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import de.daldetra.android.meinsws.master.R
import invoice.Invoice
import invoice.InvoiceFilter
import invoices.InvoiceType
import invoices.InvoicesFilteredResult
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.x_2

/**
 * The UI actions of several screens in one class: kind selects the action, owner and extra are
 * the values that action works on. It is handed on as a Kotlin function, as an Rx Consumer (the
 * result is dropped) and, for the database step of the meter report, as an Rx Function.
 */
class UiActionLambda(
    val kind: Int,
    val owner: Any?,
    val extra: Any?,
) : (Any?) -> Any?, Consumer<Any?>, Function<Any?, SingleSource<Any?>> {

    override fun accept(t: Any?) {
        invoke(t)
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): SingleSource<Any?> = invoke(t) as SingleSource<Any?>

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (kind) {
            // The meter cards of the consumption entry being shown, one per meter delivered.
            4 -> {
                val fragment = owner as MeterConsumptionFragment
                val view = extra as View
                fragment.dismissAllProgress()
                val entry = fragment.dataSource ?: return Unit
                // the screen's card holder: the hint card and the filter chips above it stay
                val content = view.findViewById<ViewGroup?>(R.id.card_holder_item)?.findViewById<ViewGroup?>(R.id.card_holder) ?: return Unit
                content.removeAllViews()
                val meters = (value as? List<*>)?.filterIsInstance<Meter2>() ?: emptyList()
                for (meter in meters) {
                    val cardLayout = CardStackLayout(view.context)
                    fragment.addMeterCard(meter, entry, cardLayout)
                    // A tap records the meter's current reading through the report steps.
                    cardLayout.setOnClickListener(app.ui.ActionClickListener(2, fragment, meter))
                    content.addView(cardLayout)
                }
            }
            // A card without a switch as its title handles the click itself.
            5 -> {
                val card = owner as Card
                CardViews.handleClick(extra as? MainActivityBase, value as View, card)
            }
            // The invoice found for the detail screen fills the detail card and enables sharing.
            6 -> {
                val fragment = owner as M2GoBaseFragment
                val cardView = extra as CardContainerView
                fragment.dismissFirstProgress()
                val invoice = value as Invoice
                (fragment as? InvoiceDetailFragment)?.shareUrl = invoice.url
                fragment.activity?.invalidateOptionsMenu()
                val rows = LinearLayout(cardView.context).apply { orientation = LinearLayout.VERTICAL }
                fun addRow(label: String?, text: String?) {
                    if (text.isNullOrBlank()) return
                    rows.addView(TextView(cardView.context).apply { this.text = "${label.orEmpty()}: $text" })
                }
                addRow(UiUtils.toDisplayString(R.string.m2go_invoices_r005_bill_date),
                    invoice.billDate?.let { SimpleDateFormat(DateFormats.DISPLAY_PATTERN, Locale.GERMANY).format(it) })
                addRow(UiUtils.toDisplayString(R.string.m2go_invoices_r005_price_gross), invoice.priceGross)
                invoice.additionalData.sortedBy { it.order }.forEach { addRow(it.title, it.value) }
                // The invoice's PDF opens in the PDF screen once its URL answers (ActionClickListener case 10).
                if (invoice.url.isNotBlank()) rows.addView(TextView(cardView.context).apply {
                    text = UiUtils.toDisplayString(R.string.m2go_invoices_r005_download_url)
                    setOnClickListener(app.ui.ActionClickListener(10, invoice, fragment))
                })
                cardView.removeAllViews()
                cardView.addView(rows)
            }
            // The invoice types paired with the filter that is now set.
            8 -> {
                return InvoicesFilteredResult(extra as List<InvoiceType>, value as InvoiceFilter?)
            }
            // Starts the animation sequence on the screen's animation view; the listener plays
            // each following animation when one ends.
            10 -> {
                val lottie = findLottie(owner as View)
                val ref = extra as Ref.ObjectRef<Int?>
                if (lottie != null) {
                    lottie.addAnimatorListener(LottieAnimatorListener(ref, lottie))
                    ref.element?.let { lottie.setAnimation(it) }
                    lottie.playAnimation()
                }
                return Observable.empty<Any>()
            }
            // Each tick turns the animation view a quarter further.
            11 -> {
                val fragment = owner as AnimatedFragment
                findLottie(extra as View)?.animate()?.rotationBy(90f)?.setDuration(fragment.delayMillis.toLong())?.start()
            }
            // A mandatory switch shows the hint that fits its new state.
            12, 13 -> {
                val switchToggle = extra as M2UISwitchView
                if (value as Boolean) {
                    switchToggle.setHint("Pflichtfeld")
                    switchToggle.setHintColor(R.color.m2ui_switch_hint_color)
                } else {
                    switchToggle.setHint("Bitte stimmen Sie diesem Punkt zu")
                    switchToggle.setHintColor(R.color.status_the_bad)
                }
                switchToggle.refresh()
            }
            // One switch per possible energy type; switching one adds it to or removes it from the
            // selected types of the consumption filter.
            14 -> {
                val container = owner as LinearLayout
                val filter = value as ConsumptionFilter
                container.removeAllViews()
                for (type in filter.possibleTypes) {
                    val switchToggle = M2UISwitchView(container.context)
                    switchToggle.setTitle(UiUtils.toDisplayString(type))
                    switchToggle.setChecked(filter.selectedTypes.contains(type))
                    switchToggle.showButton = false
                    switchToggle.setOnCheckedChange { checked -> selectConsumptionType(type, checked) }
                    switchToggle.refresh()
                    container.addView(switchToggle)
                }
            }
            // One row per consumption entry; a row opens the entry's detail screen, the line below it
            // the entry's actual-consumption estimate.
            16 -> {
                val view = owner as View
                val fragment = extra as ConsumptionFragment
                // the list's own container: the screen's content container, which holds the filter
                // card, stays as it is
                val content = view.findViewById<ViewGroup?>(R.id.consumption_entries) ?: return Unit
                content.removeAllViews()
                val showDetail = ConsumptionActionHandler(1, fragment, ConsumptionFragment::class.java,
                    "showDetail", "showDetail(Lapp/consumption2/ConsumptionEntry;)V", 0, 0)
                val showActualConsumption = ConsumptionActionHandler(1, fragment, ConsumptionFragment::class.java,
                    "showActualConsumption", "showActualConsumption(Lapp/consumption2/ConsumptionEntry;)V", 0, 1)
                for (entry in (value as List<*>).filterIsInstance<ConsumptionEntry>()) {
                    val row = TextView(view.context)
                    row.text = UiUtils.toDisplayString(entry.energyType.text)
                    row.setCompoundDrawablesWithIntrinsicBounds(entry.energyType.icon, 0, 0, 0)
                    row.setOnClickListener(EntryClickListener({ showDetail(it) }, entry, 0))
                    content.addView(row)
                    // Below each entry: its actual-consumption estimate.
                    val estimate = TextView(view.context)
                    estimate.text = UiUtils.toDisplayString(R.string.m2go_actual_consumption_r005_title)
                    estimate.setOnClickListener(EntryClickListener({ showActualConsumption(it) }, entry, 1))
                    content.addView(estimate)
                }
            }
            // New readings of the shown meter redraw the slider card at the selected position.
            18 -> {
                val fragment = owner as MeterDetailFragment
                val selectedMeter = extra as Meter2
                if ((value as? Meter2)?.meterId == selectedMeter.meterId) {
                    fragment.selectionSubject.onNext(fragment.selectionSubject.value ?: 0)
                }
            }
            // The date field shows the reading date of the report whenever the meter changes.
            20 -> {
                val fragment = owner as MeterReportFragment
                extra as DateFormats
                fragment.view?.findViewById<ui.form.BaseInputView?>(R.id.m2go_meter_report_r004_1_date_input)
                    ?.value = DateFormats.dateFormat().format(fragment.readingDate ?: Date())
            }
            // Stores the meter's counters after the meter itself, so the offline report can be
            // read back with them.
            24 -> {
                val meter = owner as Meter2
                val database = extra as M2GoDatabase
                val dao = database.getReadingDao()
                val inserts = (meter.counters ?: emptyList()).map { c ->
                    Completable.fromCallable(DaoCallable(2, dao, Counter(c.counterId, meter.meterId ?: "",
                        c.lastDate?.time, c.lastReading, c.readingType, c.readingDateFrom?.time,
                        c.readingDateUntil?.time, c.integerPlaces, c.decimalPlaces, c.mediumUnit, c.isHidden,
                        c.isLocked, c.mediumName, c.mediumId)))
                }
                return Completable.concat(inserts).toSingleDefault(true)
            }
            // The saved yearly consumption becomes the contract the screen shows.
            26 -> {
                val fragment = owner as ContractCardFragment
                val contract = value as Contract
                (extra as Ref.ObjectRef<Any?>).element = contract
                fragment.onContractChanged(contract)
            }
            // The chip of the "only ongoing contracts" filter; closing it clears the filter.
            27 -> {
                val fragment = owner as M2GoBaseFragment
                val chips = extra as ChipGroup
                val filter = value as ContractFilter
                chips.removeAllViews()
                chips.visibility = if (filter.onlyOngoing) View.VISIBLE else View.GONE
                if (filter.onlyOngoing) {
                    val chip = fragment.layoutInflater.inflate(R.layout.v_chip_filter, chips, false) as Chip
                    chip.text = UiUtils.toDisplayString(R.string.m2go_contracts_r004_filter_only_ongoing)
                    chip.setOnCloseIconClickListener {
                        val repository: ContractRepository = (x_2.p() as ApplicationImpl).getContractRepository()
                        repository.filterState.onNext(ContractFilter(false))
                    }
                    chip.setCloseIconTintResource(R.color.theme_color)
                    chips.addView(chip)
                }
            }
            // The hidden tap sequence on the privacy text opens the developer playground, which
            // only builds other than release have.
            28 -> {
                if (!(x_2.p() as ApplicationImpl).isBuildType("release")) {
                    ButtonClickListener(-1).onClick(value as View)
                }
            }
            else -> {
            }
        }
        return Unit
    }

    private fun findLottie(view: View): LottieAnimationView? {
        if (view is LottieAnimationView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findLottie(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    private fun selectConsumptionType(type: String, checked: Boolean) {
        val repository: ConsumptionRepository = (x_2.p() as ApplicationImpl).getConsumptionRepository()
        val filterState = repository.filterState
        val filter = filterState.value ?: return
        val selected = filter.selectedTypes.filter { it != type }
        filterState.onNext(filter.copy(selectedTypes = if (checked) selected + type else selected))
    }
}
