package downpayment

/** The down payment the check screen is built for, under the name the screen actions use. */
typealias DownPaymentRecord = NullableDownPayment
