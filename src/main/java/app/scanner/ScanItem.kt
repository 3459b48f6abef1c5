package app.scanner

/**
 * Represents a single scan item with a name and its associated value.
 */
data class ScanItem(val name: String, val value: String?)
