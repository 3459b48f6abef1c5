package invoices

import invoice.InvoiceFilter

/**
 * Pairs a list with the filter applied to it, which may be null: the invoice types on the filter
 * screen, the invoices of the selected customer on the list screen.
 */
data class InvoicesFilteredResult<T>(
  val list: List<T>,
  val appliedFilter: InvoiceFilter?
)
