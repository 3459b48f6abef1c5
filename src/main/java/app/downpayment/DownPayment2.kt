package app.downpayment

/** The down payment and its partials under the names other packages use for them. */
typealias DownPayment2 = DownPayment

typealias PartialDownPayment2 = PartialDownPayment
