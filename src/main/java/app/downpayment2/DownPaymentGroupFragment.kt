package app.downpayment2

/** The overview of the down-payment groups, one card per group, under the name the screen actions use. */
typealias DownPaymentGroupFragment = DownPaymentRemindFragment
