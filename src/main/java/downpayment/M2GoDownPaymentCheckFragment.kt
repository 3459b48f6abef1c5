package downpayment

/** The down-payment check screen under the name the fragment factory uses. */
typealias M2GoDownPaymentCheckFragment = app.downpayment2.DownPaymentDetailFragment
typealias M2GoDownPaymentGroupListFragment = app.downpayment2.DownPaymentDetailFragment
