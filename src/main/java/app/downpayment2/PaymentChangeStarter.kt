/*
 * Submits a set of partial down payment updates and classifies the change by comparing totals. It
 * sums the existing partial payments and the new update sums, then picks INCREASE, REDUCE or
 * PARTIAL. The items go to the repository together with that type. The subscription's handlers
 * share one error flag with a CompletionAction, which closes the progress display and runs the
 * success steps only if no error was flagged.
 */
package app.downpayment2

import app.downpayment.ChangeType
import downpayment.PartialUpdate
import app.downpayment.DownPayment2
import app.auth.GeneralState
import app.prefs.applySchedulers
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.x_2

/**
 * items carry the new sums; paymentSum is the current state, whose partial totals are compared
 * against them.
 */
class PaymentChangeStarter constructor(
    private val parent : AbstractDownPaymentFragment,
    private val items : ArrayList<PartialUpdate>,
    private val paymentSum : DownPayment2?,
    private val customerNumber : String,
    private val paymentId : String,
    private val locationId : String,
    private val sendNotification : Boolean,
    private val successCallback : (() -> Unit)?,
    private val failureCallback : (() -> Unit)?,
) : Lambda<Unit>(0), () -> Unit
{
    override fun invoke()
    {
        // This flag is shared by the value handler, the error handler and the CompletionAction. It
        // stays false unless the server refuses the change or the request fails.
        val hasErrors = Ref.BooleanRef()

        /*
         * Show progress
         */
        this.parent.showProgress(R.string.m2go_down_payments_r007_title, R.string.m2go_down_payments_r007_text)

        var changeType = ChangeType.INCREASE

        /*
         * Calculate the current payment sum
         */
        var existingPaymentSum = 0.0

        // A null paymentSum or a null partial list leaves the existing sum at 0.0, so any positive
        // new total counts as an increase.
        run {
            this.paymentSum?.partialDownPayments?.let {
                it.forEach { partialDownPayment ->
                    existingPaymentSum += partialDownPayment.total
                }
            }
        }

        /*
         * Calculate the current new payment sum
         */
        var newPaymentSum = 0.0

        run {
            this.items.forEach { partialUpdate ->
                newPaymentSum += partialUpdate.sum
            }
        }

        // Example with an existing total of 100 + 50 = 150: new sums of 120 + 60 = 180 give
        // INCREASE, 100 + 40 = 140 give REDUCE, and 90 + 60 = 150 give PARTIAL, since only the
        // split between the parts changed.
        if (newPaymentSum > existingPaymentSum)
        {
            changeType = ChangeType.INCREASE
        }
        else
        {
            /*
             * Calculate the new payment sum
             */
            newPaymentSum = 0.0

            run {
                this.items.forEach { partialUpdate ->
                    newPaymentSum += partialUpdate.sum
                }
            }

            /*
             * Calculate the current payment sum
             */
            existingPaymentSum = 0.0

            run {
                this.paymentSum?.partialDownPayments?.let {
                    it.forEach { partialDownPayment ->
                        existingPaymentSum += partialDownPayment.total
                    }
                }
            }

            // Equal totals fall through to PARTIAL. The sums are compared as exact doubles.
            if (newPaymentSum < existingPaymentSum)
            {
                changeType = ChangeType.REDUCE
            }
            else
            {
                changeType = ChangeType.PARTIAL
            }
        }

        // The analytics event names are handed to the repository with the request instead of being
        // logged here.
        val disposable = (x_2.p() as ApplicationImpl).getDownPaymentRepository()
            .changeDownPayments(
                this.customerNumber,
                this.paymentId,
                this.items,
                this.locationId,
                changeType,
                this.sendNotification,
                "payment_change_begin",
                "payment_change_end_success",
                "payment_change_end_failed",
            )
            .applySchedulers()
            .subscribe(
                {
                    // A refused change marks the run as failed, so the completion step skips
                    // its success toast, and the server's reason is shown.
                    val state = it as GeneralState
                    if (!state.successful) {
                        hasErrors.element = true
                        this.parent.showError(null, state.error)
                    }
                },
                {
                    // Rx does not call the completion action after an error, so it is run by hand
                    // here. With the flag set, it only dismisses the progress.
                    hasErrors.element = true
                    this.parent.showError(exception = it)
                    CompletionAction(this.parent, hasErrors, this.failureCallback, this.successCallback).run()
                },
                CompletionAction(this.parent, hasErrors, this.failureCallback, this.successCallback)
            )

        // The disposable is added to the parent's disposables so the request is disposed with the
        // fragment's other subscriptions.
        this.parent.getDisposables().add(disposable)
    }
}
