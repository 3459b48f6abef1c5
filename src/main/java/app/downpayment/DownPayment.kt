/*
 * Models a down payment made up of partial payments, each tied to an energy type, and defines the
 * default ordering for lists of down payments.
 */
package app.downpayment

import java.util.Comparator
import java.util.Date

data class DownPayment(
    val id: String,
    val total: Double,
    val totalFormatted: String,
    val dueDate: Date?,
    val durationFrom: Date?,
    val durationTo: Date?,
    val location: String,
    val status: ItemStatus,
    val energyTypeGroup: String,
    val partialDownPayments: List<PartialDownPayment>,
    val nextChangeDateMin: Date?,
    val isTemporary: Boolean?,
    val isChangable: Boolean?
) {
    companion object {
        /**
         * Sorts by due date, with null dates first, then breaks ties by the partials' joined
         * energy type orders, compared as text.
         */
        val comparator: Comparator<DownPayment> = compareBy(DownPaymentSelector.dueDateSelector, DownPaymentSelector.orderSelector)
    }
}
