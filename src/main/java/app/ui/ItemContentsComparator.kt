/*
 * Treats two image picker items as equal in content when their id and selected flag both match.
 */
package app.ui

object ItemContentsComparator : (Any, Any) -> Any {
    override fun invoke(p1: Any, p2: Any): Any {
        val item1 = p1 as ImagePickerItem
        val item2 = p2 as ImagePickerItem
        return (item1.id == item2.id) && (item1.selected == item2.selected)
    }
}
