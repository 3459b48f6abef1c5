package app.selection

import android.view.View

/**
 * UI-specific data class for a list item
 */
data class SelectionStateItem(
	val view: View?,
	val data: SelectionListItem,
	var selected: Boolean = false
) {
	/**
	 * Prints the selected flag as "state", under the M2 name.
	 */
	override fun toString(): String = "M2SelectionStateItem(view=$view, data=$data, state=$selected)"
}
