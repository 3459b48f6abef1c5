/*
 * Routes taps on consumption views by the integer type given at construction. Values 0, 1 and 2
 * open detail screens, and 1 and 2 also pass a flag telling whether any meter has a counter read
 * today or later. Any other value starts an estimated-consumption request, which runs only when a
 * customer, a location and an energy type are all known; its subscription is tied to the fragment.
 */
package app.consumption

import android.os.Bundle
import android.view.View
import billing.consumption.ConsumptionResultLambda
import app.core.BaseApplication
import app.list.FragmentId
import app.prefs.applySchedulers
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import java.util.Date

/**
 * The type selects the branch in onClick. The fragment supplies navigation, arguments, the
 * progress display and the disposable container that holds the request.
 */
class ActualConsumptionClickListener(val fragment: ActualConsumptionFragment2, val type: Int):View.OnClickListener
{
    override fun onClick(v: View?)
    {
        when(type)
        {
            0 ->
            {
                fragment.navigate(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_DOWN_PAYMENT_DETAIL)
            }
            1 ->
            {
                // When the fragment has arguments, this is that same Bundle, so the flag is
                // written into the fragment's own arguments; otherwise a fresh Bundle carries only
                // the flag.
                val bundle = fragment.arguments ?: Bundle();
                bundle.putBoolean("HAS_METER_REPORT_FOR_TODAY", ActualConsumptionFragment.hasMeterReportForToday());
                fragment.navigate(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_DETAIL, bundle);
            }
			2 ->
			{
				val bundle = fragment.arguments ?: Bundle();
                bundle.putBoolean("HAS_METER_REPORT_FOR_TODAY", ActualConsumptionFragment.hasMeterReportForToday());
				fragment.navigate(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_COST_DETAIL, bundle);
			}
            else ->
            {
                // Customer, location and energy type come from application-wide stores. If any of
                // them is null, the tap does nothing and no progress is shown.
                val selectedCustomer = (BaseApplication.instance as ApplicationImpl).getContactFilterStore().filterSubject.value?.customer
                val selectedLocation = (BaseApplication.instance as ApplicationImpl).getContactFilterStore().filterSubject.value?.location
                val energyType = (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().dataSource?.energyType
                if (selectedCustomer != null && selectedLocation != null && energyType != null)
                {
                    fragment.showProgress(
                        R.string.m2go_actual_consumption_r006_6_progress_title,
                        R.string.m2go_actual_consumption_r006_6_progress_text)
                    (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption()
                    // Requests estimations for the current date. A null location id is sent as an
                    // empty string.
                    SIVClient
                        .getEstimatedConsumptions(
                            selectedCustomer.customerNumber,
                            selectedLocation.id ?: "",
                            Date(),
                            energyType,
                            true)
                    .map { ConsumptionResultLambda(it)!! }
                    .applySchedulers()
                    .subscribe(
                        { result -> InvoiceResultHandler(fragment, 1)(result) },
                        { error -> InvoiceResultHandler(fragment, 2)(error) })
                    .let { fragment.getDisposables().add(it) }
                }
            }
        }
    }
}
