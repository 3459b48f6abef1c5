package app.list

/**
 * Holds the field configurations the backend sends for a list (shown flag and caption per field
 * key) and turns field keys into their display labels.
 */
interface FilterStore {
    /** ItemConfiguration per field key, filled from the backend's field setup. */
    val valuesById: HashMap<String, Any>

    /** Keys whose fields stay hidden even when configured as shown. */
    val fieldNames: List<String>

    fun lookupValue(key: String): String

    fun configurations(): Map<String, ItemConfiguration?> = valuesById.mapValues { it.value as? ItemConfiguration }

    fun hiddenKeys(): List<String> = fieldNames

    fun getLabel(key: String): String = lookupValue(key)

    fun getKey(key: String): String = lookupValue(key)
}
