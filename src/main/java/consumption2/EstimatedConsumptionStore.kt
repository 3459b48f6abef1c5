/*
 * Loads estimated consumptions and keeps the per-medium filter state. loadConsumptions combines
 * the customer's meter data with a request for estimated consumptions of one location and energy
 * type. That response passes through ResultMapper and ConsumptionResponseMapper, and ResultHandler
 * merges the two results. mapConsumptions turns a response into one entry per consumption period.
 * The filter lives in mediumStatesSubject, and setMediumEnabled changes its map in place and emits
 * it again.
 */
package consumption2

import app.auth.GeneralState
import app.auth.ResultMapper
import consumption.ActualConsumptionEntry
import consumption.ActualConsumptionFilter
import consumption.PartialActualConsumptionEntry
import app.consumption.ResultHandler
import app.consumption2.ConsumptionEntry
import app.customer2.Customer
import app.example.ui.ViewHelpers
import app.login.CallbackLambda
import app.meter2.EnergyType
import app.meter4.CounterReadingRepository
import billing.consumption.BiFunctionWrapper
import billing.consumption.ConsumptionResponseMapper
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.EstimatedConsumptionsData
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.subjects.BehaviorSubject
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.x_2

class EstimatedConsumptionStore {
	var dataSource: ConsumptionEntry? = null
	val consumptionsSubject = BehaviorSubject.create<ActualConsumptionEntry>()
	val consumptionData = BehaviorSubject.create<ActualConsumptionEntry>()
	val errorSubject = BehaviorSubject.create<List<ActualConsumptionEntry>>()

	var mediumNames: ArrayList<String>? = null

	private val defaultState = true

	/**
	 * Runs at construction while mediumNames is still null, so the first filter has an empty map;
	 * setting mediumNames later does not change this subject.
	 */
	val mediumStatesSubject = BehaviorSubject.createDefault(buildMediumStates())

	fun buildMediumStates(): ActualConsumptionFilter {
		// Each name maps to true, and the LinkedHashMap keeps list order; for names A, A, B the
		// result is {A=true, B=true}.
		return ActualConsumptionFilter(counterMediums = mediumNames.orEmpty().map { name ->
			Pair(
				name,
				defaultState
			)
		}.toMap(LinkedHashMap()))
	}

	fun loadConsumptions(customer: Customer, locationId: String, energyType: EnergyType): Single<GeneralState> {
		val meters = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).loadCustomerMeterData(customer, true)
		val store = (x_2.p() as ApplicationImpl).getEstimatedConsumption()
		val date = Date()
		val customerNumber = customer.customerNumber
		// Single.zip waits for both sources and fails if either fails; the date is the moment of
		// the call.
		val estimatedConsumptions = SIVClient.getEstimatedConsumptions(customerNumber, locationId, date, energyType, getMeterIds = true)
			.flatMap(ResultMapper(6, CallbackLambda(customerNumber, locationId, energyType, store, 2)) as io.reactivex.functions.Function<Any, SingleSource<Any>>)
			.map(ConsumptionResponseMapper(store, customerNumber, locationId, energyType))
		// combines the customer's meters with the estimated consumptions of the location
		return Single.zip(meters, estimatedConsumptions, BiFunctionWrapper(ResultHandler(3, this, locationId)))
	}

	fun setMediumEnabled(mediumName: String, enabled: Boolean) {
		val state = mediumStatesSubject.value
		if (state != null) {
			val mediums = state.counterMediums
			// An unknown name changes nothing, but the same state object is still emitted again.
			if (mediums.containsKey(mediumName)) {
				mediums[mediumName] = enabled
			}
			mediumStatesSubject.onNext(state)
		}
	}

	companion object {

		/**
		 * The getter fetches the format again on every access, once per parsed date.
		 */
		private val dateFormat: SimpleDateFormat
			get() = ViewHelpers.getDateFormat(x_2.p() as ApplicationImpl)

		@Suppress("NestedBlockDepth")
		fun mapConsumptions(data: EstimatedConsumptionsData, customerNumber: String, energyType: EnergyType, calculatedOnly: Boolean): List<ActualConsumptionEntry?> {
			// Only entries whose calculated flag is exactly true pass; null counts as not
			// calculated.
			val consumptions = if (calculatedOnly) data.consumptions?.filter { it.calculated == true } else data.consumptions
			// Null consumptions give an empty list; non-matching entries become null items, so the
			// output keeps the input size.
			return consumptions?.map {
				// firstOrNull yields null when no entry matches the energy type or when
				// energyTypes itself is null; both reach the null branch.
				val consumptionResult = it.energyTypes?.firstOrNull { it.energyType == energyType.id }

				if (consumptionResult != null) {
					// Parsing dateFrom or dateUntil throws when a string does not match the
					// format.
					ActualConsumptionEntry(
						customerNumber = customerNumber, calculated = it.calculated, energyType = energyType, caption = it.caption ?: "",
						from = dateFormat.parse(it.dateFrom), to = dateFormat.parse(it.dateUntil),
						partials = consumptionResult.mediumList?.map { meter ->
							val monthlyPayment = meter.monthlyPayment
							// For example, monthlyPayment 0.0 with actualMonthlyPayment 12.5
							// yields 12.5, while 20.0 yields 20.0; the actual value is also passed
							// separately.
							val actualMonthlyPayment = meter.actualMonthlyPayment
							PartialActualConsumptionEntry(
								meter.mediumName, meter.amount, meter.unit, meter.price,
								// falls back to the actual payment when no positive monthly payment is set
								if (monthlyPayment != null && !(monthlyPayment <= 0.0)) monthlyPayment else actualMonthlyPayment,
								meter.actualMonthlyPayment, meter.meters,
								meter.dueDate
							)
						}
							.orEmpty()
					)
				} else {
					null
				}
			}.orEmpty()
		}

	}
}
