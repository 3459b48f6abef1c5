/*
 * Acts as a click handler for ActualConsumptionFragment4. Function 0 submits the changed partial
 * down payments of the fragment's current bill through the down-payment repository. Results,
 * errors and completion are handled by ConsumptionChangeCallback and SaveConsumptionAction, which
 * share one error flag. Any other function value only shows a minimum- or maximum-sum message.
 */
package app.consumption

import app.core.BaseApplication
import connection.ConnectionState
import app.downpayment.ChangeType
import downpayment.PartialUpdate
import app.prefs.UiUtils
import app.prefs.applySchedulers
import connection.ConnectionMonitor
import at.lansarix.android.app.ApplicationImpl

import de.daldetra.android.meinsws.master.R

import kotlin.jvm.internal.Ref

class ConsumptionInvoker(private val fragment: ActualConsumptionFragment4, private val function: Int): () -> Unit
{
    override fun invoke()
    {
        if (function == 0)
        {
            // Reads only the current connection value; when not online, a toast is shown and
            // nothing is sent.
            val isOnline = ConnectionMonitor.getInstance().connectionState.value == ConnectionState.ONLINE
            with(fragment)
            {
                if (isOnline)
                {
                    with(BaseApplication.instance as ApplicationImpl)
                    {
                        val customer = (this.getContactFilterStore().filterSubject.value)?.customer
                        val location = (this.getContactFilterStore().filterSubject.value)?.location
                        // If either bill, the customer or the location is missing, nothing
                        // happens: no progress and no message.
                        if (originalBill != null && currentBill != null && customer != null && location != null)
                        {
                            showProgress(R.string.m2go_actual_consumption_r006_7_progress_title, R.string.m2go_actual_consumption_r006_7_progress_text)

                            // One mutable flag object is handed to all three callbacks below, so
                            // they all see the same error state.
                            val hasErrors = Ref.BooleanRef()

                            // Only payments with wasChanged set are sent. Their total is compared
                            // with the total of every original payment, not only the matching
                            // ones. Changed 120.0 against original 100.0 gives INCREASE, 80.0
                            // gives REDUCE, and an equal sum gives PARTIAL; a null list counts as
                            // 0.0.
                            val changedPOs = currentBill?.run {
                                partialDownPayments?.filter { po -> po.wasChanged }
                            }

                            // compares the changed totals with the original bill's totals
                            val reportedConsumptionSum = if (changedPOs?.run { sumByDouble { po -> po.total } } ?: 0.0 > originalBill?.run { partialDownPayments?.sumByDouble { po -> po.total } } ?: 0.0) ChangeType.INCREASE
                            else if (changedPOs?.run { sumByDouble { po -> po.total } } ?: 0.0 < originalBill?.run { partialDownPayments?.sumByDouble { po -> po.total } } ?: 0.0) ChangeType.REDUCE
                            else ChangeType.PARTIAL

                            // With no changed payments an empty list is sent.
                            val postCall = changedPOs?.map { po -> PartialUpdate(po.id, po.total, po.energyType) } ?: emptyList()

                            val app = BaseApplication.instance as ApplicationImpl

                            // The call always passes changeReadingOrders as true and leaves the
                            // state-of-mind, tracking-label and contract-account arguments null.
                            val flow = app.getDownPaymentRepository().changeDownPayments(
                                    customerNumber = customer.customerNumber,
                                    downPaymentId = currentBill!!.id,
                                    partialPayments = postCall,
                                    locationId = location.id,
                                    changeType = reportedConsumptionSum,
                                    changeReadingOrders = true,
                                    customerStateOfMind = null,
                                    trackingLabel = null,
                                    searchContractAccount = null).applySchedulers()

                            // The first callback gets each emitted value and the second, kind 1,
                            // gets any error. SaveConsumptionAction runs only on normal
                            // completion.
                            getDisposables().add(flow.subscribe(FunctionConsumer(ConsumptionChangeCallback(hasErrors, fragment)), FunctionConsumer(ConsumptionChangeCallback(fragment, hasErrors, 1)), SaveConsumptionAction(customer, location, changedPOs, fragment, hasErrors)))
                        }
                    }
                }
                else showToast("No internet connection")
            }
        }
        else
        {
            // 1 selects the minimum-sum text; every other nonzero value selects the maximum-sum
            // text.
            val t = when (function)
            {
                1 -> UiUtils.toDisplayString(R.string.m2go_actual_consumption_r006_4_sum_min)
                else -> UiUtils.toDisplayString(R.string.m2go_actual_consumption_r006_4_sum_max)
            }
            fragment.showToast(t)
        }
    }
}
