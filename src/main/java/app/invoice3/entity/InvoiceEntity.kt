package app.invoice3.entity

import app.invoice3.InvoiceStatus
import java.util.Date

/**
 * A payment slip with its transactions. [invoiceStatus] may be raised to IN_PROGRESS by local paid
 * marks; [invoicePaymentStatus] keeps the state the server sent.
 */
data class InvoiceEntity(
    val invoiceNumber: String?,
    val invoiceType: String?,
    val invoiceLabel: String?,
    val invoiceAmount: Double?,
    val invoiceAmountFormatted: String?,
    val invoiceDueDate: Date?,
    var invoiceStatus: InvoiceStatus,
    val invoicePaymentStatus: InvoiceStatus,
    val hasOpenTransactions: Int?,
    val consumptions: List<ConsumptionEntry>
)
