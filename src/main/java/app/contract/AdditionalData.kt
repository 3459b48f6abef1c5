package app.contract

/**
 * Title and value entry with a key, used for a contract's additional and price data.
 */
data class AdditionalData(
    val title: String,
    val value: String,
    val key: String
)
