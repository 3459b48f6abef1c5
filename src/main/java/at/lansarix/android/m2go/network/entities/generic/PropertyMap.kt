package at.lansarix.android.m2go.network.entities.generic

/**
 * A response element read without a fixed class: each child element by name, with a String for a
 * leaf, a PropertyMap for an element with children, and an ArrayList where a child name repeats.
 * Read and written by PropertyMapConverter.
 */
class PropertyMap {
    @Transient
    val values: HashMap<String, Any?> = HashMap()

    val keys: Set<String> get() = values.keys

    operator fun get(key: String): Any? = values[key]
}
