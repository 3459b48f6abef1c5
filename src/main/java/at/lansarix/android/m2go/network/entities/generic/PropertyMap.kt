package at.lansarix.android.m2go.network.entities.generic

/**
 * A response element read without a fixed class: each child element by name, with a String for a
 * leaf, a PropertyMap for an element with named children, and an ArrayList for repeated item
 * children. Read and written by PropertyMapConverter.
 */
class PropertyMap {
    val values: HashMap<String, Any?> = HashMap()
}
