/*
 * Outcome of validation and submit, with optional error and warning.
 */
package app.meter3

import app.auth.SivError

data class SubmitResult(
    val validationSuccessful: Boolean,
    val submitSuccesfull: Boolean?,
    val error: SivError?,
    val warning: String?
)
