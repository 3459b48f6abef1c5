/*
 * Sends one down payment amount change for the detail fragment and reports the outcome. A progress
 * overlay is shown while the request runs, and both success and failure dismiss it. After that,
 * either the success callback runs or the error is shown. Begin, success and failure analytics
 * events frame the request.
 */
package app.downpayment2

import app.analytics.AnalyticsEvent
import app.downpayment.ChangeType
import downpayment.SetTemporaryDownPaymentByAmountFunction
import app.prefs.setupSchedulers
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import io.reactivex.Single
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2

class PaymentChangeRequest(
    private val pThis : DownPaymentDetailFragment2,
    private val customerNumber : String,
    private val paymentId : String,
    private val newValue : Double,
    private val locationId : String,
    private val changeType : ChangeType,
    private val notification : Boolean,
    private val success : () -> Unit,
) : Lambda<Unit>(0), () -> Unit
{
    /*
     * Implemented abstract methods
     */

    override fun invoke()
    {
        // The overlay is shown before subscribing so that it is up for the whole request.
        this.pThis.showProgress(R.string.m2go_down_payments_r007_title, R.string.m2go_down_payments_r007_text)

        // fromCallable defers the begin event to subscription time, so it is logged once per
        // invoke, before the change request starts.
        val disposable = Single.fromCallable { AnalyticsEvent("payment_change_begin").log() }
            .flatMap(SetTemporaryDownPaymentByAmountFunction(
                (x_2.p() as ApplicationImpl).getDownPaymentRepository(),
                this.customerNumber,
                this.paymentId,
                this.newValue,
                this.locationId,
                this.notification
            ))
            .doOnSuccess { AnalyticsEvent("payment_change_end_success", "type" to this.changeType.id).log() }
            .doOnError { AnalyticsEvent("payment_change_end_failed").log() }
            .setupSchedulers()
            .subscribe({ _ ->
                this.pThis.dismissAllProgress()

                this.success.invoke()
            }, { e -> this.pThis.dismissAllProgress(); this.pThis.showError(e) })

        // The disposable is registered with the fragment so the request is disposed along with its
        // other subscriptions.
        this.pThis.getDisposables().add(disposable)
    }
}
