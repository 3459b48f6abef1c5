package invoices

import invoice.InvoiceFilter

/**
 * Pairs invoice types with the filter applied to them, which may be null.
 */
data class InvoicesFilteredResult(
  val list: List<InvoiceType>,
  val appliedFilter: InvoiceFilter?
)
