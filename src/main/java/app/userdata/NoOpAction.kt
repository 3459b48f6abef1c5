/*
 * Shared do-nothing callback; invoking it only returns Unit.
 */
package app.userdata

val NO_OP: () -> Unit = { Unit }
