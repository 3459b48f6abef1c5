/*
 * Wraps a pattern predicate as an ERROR-level InputRule with the given message. The second
 * constructor passes any predicate, severity and text straight to InputRule.
 */
package ui.form

import registration.CustomerNumberLambda as DatePredicate

class DateValidator : InputRule {

    constructor(datePattern: String, datePatternError: String) : super(
        { input: String -> DatePredicate(datePattern, 3)(input) as Boolean },
        Severity.ERROR,
        datePatternError
    )

    constructor(invalidIf: (String) -> Boolean, type: Severity, text: String) :
        super(invalidIf, type, text)
}
