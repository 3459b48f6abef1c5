package app.invoice2

/** The customer-and-location filter step under the name the down-payment screen actions use. */
typealias ItemFilter = FilterPredicate
