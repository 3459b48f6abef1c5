package functions

/**
 * A function without arguments, as the SIVClient request and error sources implement it.
 */
typealias VoidAction<R> = () -> R
