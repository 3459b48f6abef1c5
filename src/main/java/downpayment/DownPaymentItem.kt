package downpayment

/** The kind of a down-payment change under the name the change's success callback uses. */
typealias DownPaymentItem = app.downpayment.ChangeType
