package downpayment

/** The down payment groups, checked against the estimated consumption, under the name the fragment factory uses. */
typealias M2GoDownPaymentGroupListFragment = app.downpayment2.DownPaymentDetailFragment
