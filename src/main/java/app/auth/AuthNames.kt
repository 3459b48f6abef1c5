package app.auth

/*
 * Names under which other screens reach classes of the auth package.
 */

/** The outcome of a change request (a contract change is mapped by ChangeContractResultMapper). */
typealias ChangeResult = GeneralState
