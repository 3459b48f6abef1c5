/*
 * Frame layout that inflates the selection list layout into itself and keeps the selection state
 * items it holds.
 */
package app.selection

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import de.daldetra.android.meinsws.master.R

@SuppressLint("ViewConstructor")
class SelectionListView(context: Context) : FrameLayout(context) {

	val enabled = true

	val items = ArrayList<SelectionStateItem>()

	/**
	 * Inflation attaches the layout to this view, and the LinearLayout with id list is kept.
	 */
	private val list = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
	.inflate(R.layout.v_m2ui_selection_list_view, this, true)
	.findViewById<LinearLayout>(R.id.list)
}
