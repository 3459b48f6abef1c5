package app.downpayment2

/** The check of the down payment against the estimated consumption under the name the screen actions use. */
typealias DownPaymentCheckFragment = DownPaymentDetailFragment
