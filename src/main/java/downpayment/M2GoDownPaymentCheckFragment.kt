package downpayment

/** The down-payment check screen and the overview of the down-payment groups under the names the fragment factory uses. */
typealias M2GoDownPaymentCheckFragment = app.downpayment2.DownPaymentDetailFragment
typealias M2GoDownPaymentGroupListFragment = app.downpayment2.DownPaymentRemindFragment
