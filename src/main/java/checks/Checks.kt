package checks

object Checks {
    /** Throws when an element that must be present is null. */
    fun checkElement(element: Any?) {
        requireNotNull(element) { "Element must not be null" }
    }
}
