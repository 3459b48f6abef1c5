package app.invoice3.entity

/** Whether the payment slips are being loaded. */
data class LoadState(val loading: Boolean)
