package functions

/**
 * A one-argument function, as the SIVClient checks implement it (response in, verdict out).
 */
typealias Callback2<P, R> = (P) -> R
