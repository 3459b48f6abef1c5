/*
 * Outcome of a step: success flag with optional error and warning.
 */
package app.auth

data class GeneralState(
    val successful: Boolean,
    val error: SivError? = null,
    val warning: String? = null,
)
