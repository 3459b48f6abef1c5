/*
 * Pairs an invoice id with the date its mark was set.
 */
package app.invoice3

import java.util.Date

data class InvoiceMarkDate(
        val invoiceId: String,
        val markDate: Date
)
