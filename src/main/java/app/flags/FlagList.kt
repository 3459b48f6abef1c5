package app.flags

/**
 * The flags a caller reads by index, as ViewHelpers.getBooleanValue does.
 */
typealias FlagList = BooleanArray
