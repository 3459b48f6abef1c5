package app.downpayment2

/** The base of the down-payment screens under the name the screen actions use. */
typealias DownPaymentBaseFragment = AbstractDownPaymentFragment
