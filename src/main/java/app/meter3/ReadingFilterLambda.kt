/*
 * Callback whose behaviour depends on kind. Kind 0 turns a GeneralState into a SubmitResult. Any
 * other kind filters a list of StoredCounterReading by the session's customers and groups the kept
 * readings by meterId.
 */
package app.meter3

import app.auth.GeneralState
import app.database.StoredCounterReading
import at.lansarix.android.app.ApplicationImpl
import kotlin.jvm.internal.x_2

class ReadingFilterLambda(
    private val keepUnmatched: Boolean,
    private val kind: Int,
) : (Any) -> Any? {

    override fun invoke(
        p1: Any
    ) = when (kind) {
        0 -> p1.run {
            with(this as GeneralState) {
                // Validation passes only if the state is successful and either there is no warning
                // or keepUnmatched is set. Example: successful with warning "x" and keepUnmatched
                // false gives false. submitSuccesfull is left null.
                SubmitResult(
                    validationSuccessful = successful && (warning.isNullOrBlank() || keepUnmatched),
                    submitSuccesfull = null,
                    error = error,
                    warning = warning,
                )
            }
        }

        else -> {
            p1 as List<StoredCounterReading>
            // Keeps readings of the current customer or one of its linked customers, or all when keepUnmatched is set
            p1.filter { reading ->
                reading.customerNumber.isNotEmpty() &&
                        (x_2.p() as ApplicationImpl).getCustomerSessionManager().getState()?.run {
                            customer.customerNumber == reading.customerNumber ||
                                    customers.any { it.customerNumber == reading.customerNumber }
                        } == true ||
                        keepUnmatched
            }.groupBy {
                it.meterId
            }
        }
    }
}
