/*
 * Handles the outcome of saving a changed consumption down payment. Each instance picks its branch
 * by caseIndex, and all instances share a Ref.BooleanRef failure flag with the owning
 * ActualConsumptionFragment4. Cases 0, 1 and the fallback case set that flag when a failure occurs
 * and report it to the fragment. Case 2 then reads the flag to choose between applying the saved
 * bill and logging a failed change, so it only reports correctly if the other callbacks have
 * already run.
 */
package app.consumption

import app.analytics.AnalyticsEvent
import app.auth.GeneralState
import app.prefs.UiUtils
import downpayment.NullableDownPayment
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.Ref

internal class ConsumptionChangeCallback : (Any?) -> Unit {
    /**
     * Selects the branch of invoke. Case 0 expects a GeneralState, case 2 ignores its argument,
     * and case 1 and every other value expect a nullable Throwable.
     */
    private val caseIndex: Int
    private val owner: ActualConsumptionFragment4
    /**
     * Failure flag shared with the sibling callbacks. Every failure branch sets it to true, case 2
     * reads it, and nothing here resets it to false.
     */
    private val done: Ref.BooleanRef

    constructor(owner: ActualConsumptionFragment4, done: Ref.BooleanRef, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.owner = owner
        this.done = done
    }

    /**
     * Shortcut for the state-checking callback, with caseIndex fixed to 0.
     */
    constructor(done: Ref.BooleanRef, owner: ActualConsumptionFragment4) {
        this.caseIndex = 0
        this.done = done
        this.owner = owner
    }

    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                val state = value as GeneralState
                // A successful state leaves the flag untouched. Otherwise an error with a message
                // takes precedence over a warning, and the generic error is the last resort.
                if (!state.successful) {
                    done.element = true
                    val error = state.error
                    if (error?.errorMessage != null) {
                        owner.handleError(null, error)
                    } else {
                        val message = state.warning
                        if (message != null) {
                            owner.showMessage(message)
                        } else {
                            owner.showGenericError()
                        }
                    }
                }
            }
            1 -> {
                val error = value as Throwable?
                owner.dismissFirstProgress()
                owner.handleError(error)
                done.element = true
            }
            2 -> {
                owner.dismissFirstProgress()
                val contract = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getEstimatedConsumption().dataSource
                if (contract != null) {
                    val energyType = contract.energyType
                    // The change counts as saved only if no earlier callback set the failure flag.
                    if (!done.element) {
                        // Saved partials are no longer marked as changed
                        val partials = owner.currentBill?.partialDownPayments?.toMutableList()?.map { it.copy(wasChanged = false) }
                        val edited = owner.currentBill
                        // If currentBill is null, the copy also yields null, so the bill stays
                        // null and the emptyList fallback never takes effect.
                        owner.currentBill = edited?.copy(partialDownPayments = partials ?: emptyList())
                        owner.showToast(UiUtils.toDisplayString(R.string.m2go_actual_consumption_r006_7_success_message))
                        AnalyticsEvent("consumption_payment_change_end_success", "type" to energyType.reportId).log()
                        val payment = owner.currentBill
                        // originalBill now refers to the same object as currentBill, so the saved
                        // bill becomes the new baseline.
                        owner.originalBill = payment
                        val summary = NullableDownPayment(payment)
                        val consumption = owner.consumptionData
                        if (consumption != null) {
                            owner.bindCards(owner.requireView(), summary to consumption)
                        }
                        owner.disableButtons()
                    } else {
                        AnalyticsEvent("consumption_payment_change_end_failed", "type" to energyType.reportId).log()
                    }
                }
            }
            else -> {
                val error = value as Throwable?
                owner.dismissFirstProgress()
                owner.handleError(error)
                done.element = true
            }
        }
    }
}
