/*
 * Holds a list row's title, text and optional icon and colours; toString reports the name
 * M2GoListItem.
 */
package app.selection

data class GoListItem(
    val title: Any,

    val text: Any,

    val icon: Int? = null,

    val textColor: Int? = null,

    val titleTextColor: Int? = null,

    val iconColor: Int? = null
) {
    override fun toString(): String =
        "M2GoListItem(title=$title, text=$text, icon=$icon, textColor=$textColor, titleTextColor=$titleTextColor, iconColor=$iconColor)"
}
