/*
 * Holds the edited and last closed down payments together with a customer number.
 */
package app.downpayment2

import downpayment.NullableDownPayment

data class DetailFragmentData(val editedDownPayment: NullableDownPayment, val lastClosedDownPayment: NullableDownPayment, val customerNumber: String)
