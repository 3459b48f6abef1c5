/*
 * Runs as the completion action after a down-payment change: it reloads consumptions for the
 * customer and location from the estimated-consumption repository. The loaded result goes to
 * ConsumptionChangeCallback kind 2 and a failure to kind 3, both sharing the caller's error flag.
 * The subscription is kept in the owning fragment's disposables.
 */
package app.consumption

import app.core.BaseApplication
import app.customer2.Customer
import app.meter2.EnergyType
import app.meter2.Location2
import app.prefs.applySchedulers
import app.downpayment.PartialDownPayment2
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

class SaveConsumptionAction(private val customer: Customer, private val location: Location2, private val downPayments: List<PartialDownPayment2>?, private val owner: ActualConsumptionFragment4, private val hasErrors: Ref.BooleanRef): Action
{
    override fun run()
    {
        val app = BaseApplication.instance as ApplicationImpl
        val repository = app.getEstimatedConsumption()
        val locationId = location.id
        // Only the first payment's energy type is used; a null or empty list falls back to
        // ELECTRIC.
        val energyType = downPayments?.firstOrNull()?.energyType ?: EnergyType.ELECTRIC
        val single = repository.loadConsumptions(customer, locationId, energyType).applySchedulers()
        owner.getDisposables().add(single.subscribe(FunctionConsumer(ConsumptionChangeCallback(owner, hasErrors, 2)), FunctionConsumer(ConsumptionChangeCallback(owner, hasErrors, 3))))
    }
}
