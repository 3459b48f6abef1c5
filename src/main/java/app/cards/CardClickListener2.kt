/*
 * On a click, highlights this child view among the selectable children and stores the child's
 * position in the card's colorRes.
 */
package app.cards

import android.view.View

internal class CardClickListener2(
    private val childView: View,
    private val selectableChildren: List<View>,
    private val card: Card,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        CardViews.highlightSelection(childView, selectableChildren)
        card.colorRes = position
    }
}
