package app.customer2

/** The session state, as the connected users list reads it. */
typealias UserData = CustomerRecord
