package app.invoice3.entity

import app.invoice3.InvoiceStatus
import java.util.Date

/**
 * One transaction of a payment slip. [state] includes a locally stored paid mark, [secondaryState]
 * is the server's state alone; [markDate] is the date the user marked it as paid.
 */
data class ConsumptionEntry(
    val transactionId: String?,
    val descriptor: String?,
    val barcode: String?,
    val amount: Double?,
    val amountFormatted: String?,
    val dueDate: Date?,
    val expiryDate: Date?,
    var state: InvoiceStatus,
    val secondaryState: InvoiceStatus,
    var markDate: Date?
)
