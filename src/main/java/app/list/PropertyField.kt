package app.list

/**
 * A column of a list whose rows are property maps (the invoice columns): the repository reads a
 * row's value for it.
 */
interface PropertyField
