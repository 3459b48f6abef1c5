package ui.form

import app.validation.DatePredicate

/**
 * Both constructors only forward to InputRule; the predicate decides when the input counts as
 * invalid.
 */
class DateValidator : InputRule {

    constructor(datePattern: String, datePatternError: String) : super(
        DatePredicate(datePattern, 3),
        Severity.ERROR,
        datePatternError
    )

    constructor(invalidIf: (String) -> Boolean, type: Severity, text: String) :
        super(invalidIf, type, text)
}
