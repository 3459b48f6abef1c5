/*
 * Result with success, error and online flags, where marketing defaults to false.
 */
package app.auth

data class OptionsState(
    val successful: Boolean,
    val error: SivError?,
    val online: Boolean,
    val marketing: Boolean = false,
)
