/*
 * Holds a payment type's name and flags; unless they are given, active and default are true.
 */
package invoices

data class InvoicePaymentType(
  val name: String,
  val active: Boolean = true,
  val default: Boolean = true,
  val hide: Boolean = false,
)
