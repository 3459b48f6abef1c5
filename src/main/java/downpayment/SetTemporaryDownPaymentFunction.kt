/*
 * Rx step that ignores its input and sends a temporary down payment for one partial item, using
 * the PartialUpdate's id and sum, with confirm passed as ignoreRestrictions. The response envelope
 * becomes a GeneralState through DownPaymentMapper.RESULT_DEFAULT.
 */
package downpayment

import at.lansarix.android.m2go.network.client.SIVClient
import io.reactivex.Single
import io.reactivex.functions.Function

internal class SetTemporaryDownPaymentFunction(
	private val repository: DownPaymentRepository,
	private val customerNumber: String,
	private val downPaymentId: String,
	private val partialUpdate: PartialUpdate,
	private val locationId: String,
	private val confirm: Boolean?
) : Function<Any, Single<out Any>> {

	override fun apply(t: Any): Single<out Any> {
		return SIVClient.setTemporaryDownPayment(
			customerNumber,
			downPaymentId,
			partialUpdate.id,
			partialUpdate.sum,
			ignoreRestrictions = confirm
		).map { DownPaymentMapper.RESULT_DEFAULT.invoke(it) }
	}
}
