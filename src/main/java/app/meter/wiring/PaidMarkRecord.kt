package app.meter.wiring

/**
 * One row of via_cash_invoice_paid_mark: the invoice marked as paid and when it was marked, in
 * milliseconds.
 */
data class PaidMarkRecord(
    @JvmField val invoiceId: String?,
    @JvmField val markDateMillis: Long
)
