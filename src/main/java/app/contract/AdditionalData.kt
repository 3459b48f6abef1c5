package app.contract

/**
 * Title and value entry with a key, used for a contract's additional and price data.
 */
data class AdditionalData(
    val title: String,
    val value: String,
    val key: String
) {
    /** The same entry with another value, e.g. a recomputed annual consumption. */
    fun withValue(value: String): AdditionalData = copy(value = value)
}
