package app.text

/**
 * A piece of text that ViewHelpers.buildString puts between a prefix and a suffix.
 */
typealias TextPart = CharSequence
