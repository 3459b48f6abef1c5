/*
 * Carries EARLIEST_OPEN's result, null only when its input list is empty.
 */
package downpayment

import app.downpayment.DownPayment2

data class NullableDownPayment(
	val value: DownPayment2?
)
