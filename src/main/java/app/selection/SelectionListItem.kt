/*
 * Describes a selectable list row with optional text, icons, colour and attached data; toString
 * uses the name M2SelectionListItem.
 */
package app.selection

data class SelectionListItem(
	val title: String,
	val text: String? = null,
	val icon: Int? = null,
	val selectionData: Any? = null,
	val textColor: Int? = null,
	val textIcon: Int? = null,
) {
	override fun toString(): String =
		"M2SelectionListItem(title=$title, text=$text, icon=$icon, selectionData=$selectionData, textColor=$textColor, textIcon=$textIcon)"
}
