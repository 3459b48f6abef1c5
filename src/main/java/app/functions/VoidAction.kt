package app.functions

/**
 * A function without arguments, for dialog and login follow-up actions.
 */
typealias VoidAction = () -> Any?
