/*
 * Reports the outcome of a payment request to ActualConsumptionFragment4. Case 0 inspects a
 * GeneralState and any other caseIndex treats the value as a Throwable; both branches first
 * dismiss the progress indicator.
 */
package app.consumption

import app.auth.GeneralState

internal class PaymentResultCallback : (Any?) -> Unit {
    private val caseIndex: Int
    private val owner: ActualConsumptionFragment4

    constructor(owner: ActualConsumptionFragment4, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.owner = owner
    }

    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                val state = value as GeneralState
                owner.dismissFirstProgress()
                val error = state.error
                // An error with a message is passed on as it is. An unsuccessful state without one
                // still reports an error with both arguments null, and success does nothing
                // further.
                if (error?.errorMessage != null) {
                    owner.handleError(null, error)
                } else if (!state.successful) {
                    owner.handleError(null, null)
                }
            }
            else -> {
                val error = value as Throwable?
                owner.dismissFirstProgress()
                owner.handleError(error)
            }
        }
    }
}
