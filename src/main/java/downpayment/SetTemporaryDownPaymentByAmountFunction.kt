/*
 * Rx step that ignores its input and sends a temporary down payment of sum, with no partial item
 * id and with confirm as ignoreRestrictions. It then maps the response envelope to a GeneralState
 * through DownPaymentMapper.RESULT.
 */
package downpayment

import at.lansarix.android.m2go.network.client.SIVClient
import io.reactivex.Single
import io.reactivex.functions.Function

internal class SetTemporaryDownPaymentByAmountFunction(
	private val repository: DownPaymentRepository,
	private val customerNumber: String,
	private val downPaymentId: String,
	private val sum: Double,
	private val locationId: String,
	private val confirm: Boolean?
) : Function<Any, Single<out Any>> {

	override fun apply(t: Any): Single<out Any> {
		return SIVClient.setTemporaryDownPayment(
			customerNumber,
			downPaymentId,
			null,
			sum,
			ignoreRestrictions = confirm
		).map { DownPaymentMapper.RESULT.invoke(it) }
	}
}
