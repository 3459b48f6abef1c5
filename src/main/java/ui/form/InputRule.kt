package ui.form

/**
 * Validation rule for a field. Rule is defined by a predicate, which checks the input string for a
 * specific error condition.
 *
 * If predicate.invoke results to true, the error condition is considered to be met.
 *
 * @param [invalidIf] Function to check the input. If implementation results to true,
 * the field is considered to be invalid.
 * @param [type] Error category, used for different UI treatments
 * @param [text] Error message shown when field is invalid
 *
 */
open class InputRule(val invalidIf: (String) -> Boolean, val type: Severity, val text: String)
