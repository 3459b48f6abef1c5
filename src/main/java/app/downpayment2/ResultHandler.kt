/*
 * Handles one result of a down payment stream, with handled choosing the expected input. A value
 * of 0 expects a filter and ends the progress, 1 expects a state and dialog pair, and any other
 * value expects a Throwable. Each branch casts its input and returns Unit.
 */
package app.downpayment2

import app.auth.GeneralState
import app.customer2.CustomerAndLocationFilter
import app.dialog.AlertDialogFragment
import kotlin.jvm.internal.Lambda

class ResultHandler(
    private val pThis : AbstractDownPaymentFragment,
    private val handled: Int,
) : Lambda<Any>(1), (Any?) -> Any
{
    /*
     * Implemented abstract methods
     */

    override fun invoke(pObject : Any?): Any
    {
        // An input of the wrong type throws ClassCastException at the cast in its branch.
        return when (this.handled)
        {
            0 ->
            {
                pObject as CustomerAndLocationFilter

                this.pThis.dismissAllProgress()

                Unit
            }

            1 ->
            {
                // The dialog in second may be null, and it is dismissed before any error is shown.
                pObject as Pair<*, *>

                (pObject.second as AlertDialogFragment?)?.dismiss()

                val state = pObject.first as GeneralState

                // A state with an error message shows that error. An unsuccessful state without
                // one shows a generic error, and a successful one shows nothing.
                if (state.error?.errorMessage != null)
                {
                    this.pThis.showError(null, state.error)
                }
                else if (!state.successful)
                {
                    this.pThis.showError(null)
                }

                Unit
            }

            else ->
            {
                pObject as Throwable

                /*
                 * Dismiss the progress overlay & footer
                 */
                this.pThis.dismissAllProgress()

                this.pThis.showError(exception = pObject)

                Unit
            }
        }
    }
}
