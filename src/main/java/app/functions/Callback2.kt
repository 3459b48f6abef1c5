package app.functions

/**
 * A one-argument function of any value, as the consumption mappers and handlers implement it.
 */
typealias Callback2 = (Any?) -> Any?
