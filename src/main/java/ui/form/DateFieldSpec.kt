package ui.form

/**
 * The date field of PatternFieldSpec (kind KIND_DATE) under the name UiHelpers uses.
 */
typealias DateFieldSpec = PatternFieldSpec
