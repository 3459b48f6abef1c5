/*
 * Id and sum are sent by SetTemporaryDownPaymentFunction, and the energy type is carried along.
 */
package downpayment

import app.meter2.EnergyType

data class PartialUpdate(
	val id: String,
	val sum: Double,
	val energyType: EnergyType
)
