package downpayment

/** The down-payment detail's view mode under the name the save click uses. */
typealias EditMode = app.downpayment2.ViewMode
