/*
 * Binds a LengthPredicate to ERROR severity with the given message.
 */
package ui.form

class LengthRule(
    minLength: Int,
    minSizeError: String,
    trimInput: Boolean
) : InputRule(LengthPredicate(trimInput, minLength), Severity.ERROR, minSizeError)
