/*
 * Holds an invoice class; BillingSetupLambda creates only active ones.
 */
package invoices

data class InvoiceType(val name: String, val active: Boolean, val default: Boolean, val hide: Boolean)
