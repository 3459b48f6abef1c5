/*
 * Holds an item's title, optional description, link to open, optional icon or image references,
 * and order value.
 */
package app.torteto

data class TorteToItem(
    var id: Int,
    var title: String,
    var description: String?,
    val isSmall: Boolean,
    var openUrl: String,
    var icon: Int?,
    val imageUrl: String?,
    var imageIds: List<String>?,
    var order: Int
)
