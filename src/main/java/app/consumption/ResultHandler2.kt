package app.consumption

/** The result and value handlers of ResultHandler under the name the down-payment screens use for them. */
internal typealias ResultHandler2 = ResultHandler
