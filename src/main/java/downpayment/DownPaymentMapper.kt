/*
 * Holds untyped mapping steps for down payment data: picking the earliest open item, per key or
 * over a whole list, and turning a set-down-payment response envelope into a GeneralState. Each
 * constant casts its input, so callers must pass the expected type or get a ClassCastException.
 */
package downpayment

import app.auth.GeneralState
import app.downpayment.DownPayment2
import app.downpayment.ItemStatus
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.SetDownPaymentResponseEnvelope
import java.util.Date

internal enum class DownPaymentMapper(
	val invoke: (Any) -> Any
) : io.reactivex.functions.Function<Any, Any> {

	/**
	 * Keys whose list is null or has no open item are dropped. A missing due date counts as now,
	 * so an open item due yesterday beats an undated one.
	 */
	EARLIEST_OPEN_BY_KEY(
		invoke = {
			@Suppress("UNCHECKED_CAST")
			(it as Map<String, List<DownPayment2>?>)
				.mapValues { entry ->

					entry.value
						?.filter { it.status == ItemStatus.OPEN }
						?.minByOrNull { it.dueDate ?: Date() }
				}
				.filterValues { it != null }
		}
	),
	/**
	 * Falls back to the earliest item of any status, so the wrapped value is null only for an
	 * empty list.
	 */
	EARLIEST_OPEN(
		invoke = {

			@Suppress("UNCHECKED_CAST")
			val downPayments = it as List<DownPayment2>

			NullableDownPayment(
				downPayments

					// open items only
					.filter { it.status == ItemStatus.OPEN }

					// earliest by due date, a missing date counts as now
					.minByOrNull { it.dueDate ?: Date() }

					?:

					// otherwise the earliest of all items
					downPayments.minByOrNull { it.dueDate ?: Date() }
			)
		}
	),
	/**
	 * Success defaults to false when any level of the envelope is missing.
	 */
	RESULT(
		invoke = {
			val response = it as SetDownPaymentResponseEnvelope

			val result = response.body?.response?.body?.success ?: false

			val error = response.body?.response?.body?.error

			GeneralState(result, SIVClient.mapGeneralError(error))
		}
	),
	RESULT_DEFAULT(
		invoke = {
			val response = it as SetDownPaymentResponseEnvelope

			val result = response.body?.response?.body?.success ?: false

			val error = response.body?.response?.body?.error

			GeneralState(result, SIVClient.mapGeneralError(error))
		}
	);

	/** The same mapping as an Rx map step. */
	override fun apply(t: Any): Any = invoke(t)
}
