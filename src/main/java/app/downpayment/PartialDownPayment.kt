/*
 * Describes one share of a down payment for a single energy type; wasChanged is its only mutable
 * field.
 */
package app.downpayment

import app.meter2.EnergyType

data class PartialDownPayment(
    val id: String,
    val title: String,
    val total: Double,
    val totalFormatted: String,
    val energyType: EnergyType,
    var wasChanged: Boolean,
    val mediumId: String?,
    val mediumName: String?
)
