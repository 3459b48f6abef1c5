package app.invoice

/**
 * POJO for an invoice
 *
 * @param id the ID of the invoice
 * @param date the invoice date
 * @param sum the invoice sum
 * @param customerId the ID of the customer account
 */
data class InvoiceListItem(
    val id: String,
    val date: String,
    val sum: String,
    val customerId: String
)
