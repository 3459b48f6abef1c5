/*
 * Lets the user adjust each partial down payment of a bill toward the suggested monthly payment
 * taken from the actual consumption data. On view creation a repository load drives a progress
 * dialog and an error dialog. Separately, observeDownPayments is mapped through
 * DownPaymentMapper.EARLIEST_OPEN and paired with a consumption entry by
 * ConsumptionStreamSelector.APPLY_EDITED. Each emission sets currentBill and originalBill and then
 * rebuilds the cards. Stepper changes flow through updatePartialDownPayment into currentBill, and
 * hasChanges compares currentBill against originalBill. originalBill must be assigned before
 * bindCards runs, because the card status text reads its due date.
 */
package app.consumption

import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.cards.Card
import app.cards.CardStackLayout
import consumption.ActualConsumptionEntry
import downpayment.DownPaymentMapper
import downpayment.NullableDownPayment
import io.reactivex.Observable
import app.builder.DialogBuilder
import app.core.MainActivity
import app.ui3.FragmentType
import app.downpayment.DownPayment2
import app.downpayment.PartialDownPayment2
import app.prefs.UiUtils
import app.selection.GoListItem
import app.widget.HeroElementSumItem
import app.widget.NumberStepperView
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import de.daldetra.android.meinsws.master.R
import kotlin.math.max
import kotlin.math.min

class ActualConsumptionFragment4 : ActualConsumptionFragment() {
    /**
     * Holds the last toast shown by showToast so that the next call can cancel it.
     */
    var toast: Toast? = null

    /**
     * Initial bill for the customer
     */
    var originalBill: DownPayment2? = null

    /**
     * (Modified) bill for the customer
     */
    var currentBill: DownPayment2? = null

    /**
     * Consumption data for the location
     */
    var consumptionData: ActualConsumptionEntry? = null

    /**
     * Returns true when any partial in currentBill has a total that differs from the partial at
     * the same index in originalBill, and false when currentBill or its partial list is null.
     * Partials are matched by position, not by id, so an original list shorter than the current
     * one counts as a change: current totals [50.0, 60.0] against original [50.0] give true.
     */
    fun hasChanges(): Boolean {
        val current = this.currentBill ?: return false

        val new = current.partialDownPayments ?: return false

        var changed = false

        new.forEachIndexed { index, partial ->
            val oldTotal = originalBill?.partialDownPayments?.getOrNull(index)?.total

            if (oldTotal != partial.total) {
                changed = true
            }
        }

        return changed
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get customer, location and energy type
        val customer = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getContactFilterStore().filterSubject.value?.customer
        // Customer and location come from the current value of the contact filter subject, and
        // either may be null when nothing is selected.
        val location = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getContactFilterStore().filterSubject.value?.location
        val energyType = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getEstimatedConsumption().dataSource?.energyType

        // Get down payments for this medium
        if (customer != null) {
            // The progress dialog opened here is closed in both the success callback and the error
            // callback of the load below.
            showProgress(R.string.m2go_actual_consumption_r006_progress_title, R.string.m2go_actual_consumption_r006_progress_text)

            // The success callback ignores the loaded value, because the cards are fed by the
            // observeDownPayments stream below. A null location id is passed as an empty string.
            getDisposables().add(
                    UiUtils.applySingleSchedulers((kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDownPaymentRepository().loadDownPayments(customer.customerNumber, location?.id ?: "", true))
                            .subscribe({
                                dismissFirstProgress()
                            }, {
                                dismissFirstProgress()

                                val message = String.format(UiUtils.toDisplayString(R.string._error_common_failed_with_reason_tpl), UiUtils.toDisplayString(R.string._error_common_failed))
                                // Both buttons close the dialog before their action runs.
                                val alert = DialogBuilder(22, false)
                                alert.setTitle(UiUtils.toDisplayString(R.string._error_common_error))
                                alert.setDescription(message)
                                alert.setButton(0, UiUtils.toDisplayString(R.string._menu_cancel), View.OnClickListener {
                                    // Cancel leaves the screen through the activity's back
                                    // handling.
                                    activity?.onBackPressed()
                                })
                                alert.setButton(1, UiUtils.toDisplayString(R.string._menu_yes_retry), View.OnClickListener {
                                    // Retry shows a fresh instance with the same arguments, so
                                    // onViewCreated runs again and repeats the load.
                                    val fragment = ActualConsumptionFragment4().apply {
                                        arguments = this@ActualConsumptionFragment4.arguments
                                    }

                                    (activity as MainActivity).showFragment(fragment)
                                })
                                alert.show(parentFragmentManager, "actual_consumption_down_payments_error")
                            })
            )
        }

        // Build stream
        val observable = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDownPaymentRepository().observeDownPayments(customer?.customerNumber, location?.id, energyType?.longName ?: "", false)
                .map { DownPaymentMapper.EARLIEST_OPEN.invoke(it) as NullableDownPayment }

        // The stream is built even without a customer, and then a null customer number is passed.
        // switchMap drops the inner stream of the previous down payment emission when a new one
        // arrives, so only the latest bill is paired with consumption data.
        val editedObservable = observable.switchMap { ConsumptionStreamSelector.APPLY_EDITED(it) as Observable<Pair<NullableDownPayment, ActualConsumptionEntry>> }

        getDisposables().add(
                UiUtils.applySchedulers(editedObservable)
                        .subscribe({
                            it.first.value?.let {
                                // The bill total is recomputed as the sum of its partial totals,
                                // so partials of 40.0 and 60.0 give 100.0. A present bill must
                                // carry a partial list, because !! throws otherwise.
                                currentBill = it.copy(total = it.partialDownPayments!!.sumByDouble { partial -> partial.total })
                            }

                            // Both fields now point to the same bill, and they diverge only once
                            // updatePartialDownPayment assigns a copy built from a new list. When
                            // the emission has no bill, the previous currentBill becomes the
                            // baseline.
                            this.originalBill = currentBill
                            // kept for binding the cards again once a change is saved
                            this.consumptionData = it.second

                            bindCards(view, it)
                        }, { ConsumptionStreamSelector.IGNORE_ERROR(it) }))
    }

    /**
     * Cancels any toast still showing before the new one appears, so repeated hits of a stepper
     * limit show only the latest message.
     */
    fun showToast(text: String) {
        toast?.cancel()

        toast = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDialogs().showToast(text)
    }

    /**
     * Writes one partial's new total into a copy of the bill and stores it as currentBill,
     * matching the partial by id. It starts from currentBill, or from originalBill before any
     * edit, and if both are null currentBill stays null. wasChanged compares the new total with
     * the original partial of the same id: original 50.0 set to 55.0 gives true, set back to 50.0
     * gives false, and a partial absent from originalBill counts as changed.
     */
    fun updatePartialDownPayment(total: Double, partialDownPayment: PartialDownPayment2) {
        val oldTotal = originalBill?.partialDownPayments?.find { it.id == partialDownPayment.id }

        val bill = currentBill ?: originalBill

        currentBill = bill?.let {
            // toMutableList creates a new list, so the list held by originalBill is left
            // untouched. The partial list must not be null here.
            val mutable = bill.partialDownPayments!!.toMutableList()

            val index = mutable.indexOfFirst { it.id == partialDownPayment.id }
            if (index >= 0) {
                val partial = mutable[index].copy(total = total, wasChanged = oldTotal?.total != total)
                // Removing and then re-inserting at the same index keeps the partials in their
                // order.
                mutable.removeAt(index)
                mutable.add(index, partial)
            }

            // An id that is not found still yields a new bill, with the partials unchanged.
            val bill2 = bill.copy(total = 0.0, partialDownPayments = mutable)

            bill2
        }
    }

    /**
     * Empties the card holder and adds one card per down payment partial, in partial order. The
     * holder stays empty when the view has no holder or the bill has no partial list.
     */
    fun bindCards(view: View, data: Pair<NullableDownPayment, ActualConsumptionEntry>) {
        view.findViewById<CardHolder>(R.id.card_holder_item)?.let { holder ->
            holder.clearCards()

            val entry = data.second

            val partials = data.first.value?.partialDownPayments ?: return@let

            // A partial whose medium name has no match in the consumption entry gets no card.
            val cards = partials.mapNotNull partials@{ partial ->
                val consumptionPartial = entry.partials.find { it.mediumName == partial.mediumName } ?: return@partials null

                    val totalWithoutTax = partial.total

                    // The buttons are enabled when the partial total differs from the suggestion,
                    // which includes the case of a missing suggestion.
                    if (totalWithoutTax != consumptionPartial.suggestedMonthlyPayment)
                        enableButtons()

                    val energyType = entry.energyType

                    val title = String.format(UiUtils.toDisplayString(R.string.m2go_down_payments_partial_down_payment_title), consumptionPartial.mediumName ?: "")

                    val tooltip = UiUtils.toDisplayString(R.string._menu_tooltip)

                    val format = UiUtils.toDisplayString(R.string.m2go_actual_consumption_r006_4_card_status_text)

                    // The status text shows the original bill's due date, or an empty string when
                    // there is none.
                    val card = Card(flowId = FragmentType.NOTHING,
                            parentFlowId = FragmentType.NOTHING,
                            visible = true,
                            iconRes = energyType.icon,
                            title = title,
                            statusText = UiUtils.toDisplayText(String.format(format, this.originalBill?.dueDate?.let { (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDateFormats().dateFormat.format(it) } ?: "")),
                            anchorView = CardStackLayout(requireContext()).apply {
                                this.addView(M2UIHeroView(requireContext()).apply {
                                    // Card body
                                    actions = HeroElementSumItem(NumberStepperView(requireContext()).apply {
                                        id = R.id.m2go_actual_consumption_sum_view

                                        (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getEstimatedConsumption()
                                        this.setButtonsVisible(true)
                                        this.editable = true
                                        this.updateVisibility()

                                        this.valueFormatter = { it?.let { value -> ConsumptionStreamSelector.FORMAT_PRICE(value) as String } }

                                        // The stepper starts at the suggested monthly payment, or
                                        // at 0.0 without a suggestion.
                                        this.setValue(consumptionPartial.suggestedMonthlyPayment ?: 0.0, false)

                                        // This start value is pushed into currentBill at once, so
                                        // currentBill matches the stepper before the user touches
                                        // it. hasChanges then reports a change whenever the
                                        // suggestion differs from the loaded total.
                                        updatePartialDownPayment(consumptionPartial.suggestedMonthlyPayment ?: 0.0, partial)

                                        val lowerPercentageValue = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDownPaymentRepository().lowerLimit
                                        val upperPercentageValue = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDownPaymentRepository().upperLimit

                                        val total = partial.total
                                        val currentPartialTotal = consumptionPartial.suggestedMonthlyPayment ?: 0.0

                                        // With total 200.0 and upperLimit 10, percentageValue is
                                        // 20.0 and the bound is 180.0, unless the suggestion is
                                        // lower: a suggestion of 150.0 gives 150.0. Taking the
                                        // smaller value keeps the start value inside the range.
                                        val minValue: Double? = upperPercentageValue?.let { percentage ->
                                            // 10%
                                            val percentageValue = total * percentage / 100
                                            // 200 - 10%
                                            val percentageBackwards = total - percentageValue
                                            // Min(200 - 10%, current total)
                                            min(percentageBackwards, consumptionPartial.suggestedMonthlyPayment ?: 0.0)
                                        }

                                        // With total 200.0 and lowerLimit 10, the bound is 220.0,
                                        // or the suggestion if that is higher, so the start value
                                        // never exceeds it.
                                        val maxValue: Double? = lowerPercentageValue?.let { percentage ->
                                            // 10%
                                            val percentageValue = total * percentage / 100
                                            // 200 + 10%
                                            val percentageForwards = total + percentageValue
                                            // Max(200 + 10%, current total)
                                            max(percentageForwards, currentPartialTotal)
                                        }

                                        // A null limit leaves the stepper's bound as it was.
                                        if (minValue != null)
                                            this.minValue = minValue

                                        if (maxValue != null)
                                            this.maxValue = maxValue

                                        this.minReachedListener = { showToast(UiUtils.toDisplayString(R.string.m2go_actual_consumption_r006_4_minimum_reached_text)) }
                                        this.maxReachedListener = { showToast(UiUtils.toDisplayString(R.string.m2go_actual_consumption_r006_4_maximum_reached_text)) }

                                        // Every stepper change is written into currentBill for
                                        // this card's partial.
                                        this.valueChangedListener = { value, _ ->
                                            updatePartialDownPayment(value, partial)
                                        }
                                    })

                                    this.renderItems()
                                })

                                // Card footer
                                this.addView(M2SimpleList(requireContext()).apply {
                                    val list = buildList<GoListItem> {
                                        // The recommended row appears only when a suggestion
                                        // exists, while the last row always shows the bill's
                                        // partial total.
                                        if (consumptionPartial.suggestedMonthlyPayment != null) {
                                            add(GoListItem(R.string.m2go_actual_consumption_r006_4_card_list_recommended_text, kotlin.jvm.internal.x_2.j(consumptionPartial.suggestedMonthlyPayment!!, null)))
                                        }
                                        add(GoListItem(UiUtils.toDisplayString(R.string.m2go_actual_consumption_r006_4_card_list_last_text), kotlin.jvm.internal.x_2.j(totalWithoutTax, null)))
                                    }

                                    populate(list, false, R.layout.v_m2simple_list_item_view_no_padding, false)
                                })
                            },
                            footerText = tooltip)

                    card.propagateFlow()

                    card
            }

            cards.forEach {
                holder.addSimpleCard(it)
            }
        }
    }
}
