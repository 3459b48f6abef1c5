package app.invoice3.entity

/** The payment-slip filter: [value] true shows only slips with open invoices. */
data class LoadState(val value: Boolean)
