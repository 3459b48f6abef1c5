package app.collections

/** List helpers for the Java classes (ItemSpanLookup reads a grid item that may be missing). */
object ListUtils {
    /** The element at [index], or null when the index lies outside the list. */
    @JvmStatic
    fun getOrNull(list: List<*>, index: Int): Any? = list.getOrNull(index)
}
