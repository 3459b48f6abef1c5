package app.model

/** The down payment model under the name the down payment screens import. */
typealias DownPayment = app.downpayment.DownPayment
