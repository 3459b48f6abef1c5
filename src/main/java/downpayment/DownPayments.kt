package downpayment

import app.downpayment.DownPayment2

/**
 *  past and future down payments
 */
data class DownPayments(
	val pastDownPayments: List<DownPayment2>,
	val futureDownPayments: List<DownPayment2>
)
