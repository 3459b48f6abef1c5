package listeners

import android.view.View
import app.selection.SelectionListView

/**
 * Selects row [index] of a [SelectionListView]: that row's state is marked selected and its
 * selection marker shown, every other row is unselected and its marker hidden (INVISIBLE keeps the
 * row's layout). [site] only tells the call sites apart; the selection is the same for each.
 */
class SelectionClickListener(
    private val listView: SelectionListView,
    private val index: Int,
    private val site: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!listView.enabled) return
        listView.items.forEachIndexed { i, state ->
            state.selected = i == index
            state.view?.visibility = if (state.selected) View.VISIBLE else View.INVISIBLE
        }
    }
}
