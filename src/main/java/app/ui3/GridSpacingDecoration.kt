/*
 * Splits a fixed spacing across grid columns so each item's left and right offsets share it
 * evenly; every item gets spacing below, and the first row also above.
 */
package app.ui3

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
        var spanCount: Int,
        private val spacing: Int,
        var includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) // item position

        // With includeEdge, position 0 is offset alone (full spacing right and top) and later
        // items shift back one column, so position 1 lands in column 0.
        val column = if (includeEdge)
        {
            val pos = if(position == 0) 0 else (position - 1)
            pos % spanCount // item column
        }
        else
        {
            position % spanCount
        }

        // Example, spanCount 2, spacing 12, no edge: column 0 gets left 12, right 6; column 1 gets
        // left 6, right 12.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = if(includeEdge && position == 0) spacing else (column + 1) * spacing / spanCount

        if (position < spanCount) { // top edge
            if(position == 0 && includeEdge)
            {
                outRect.top = spacing
            }
            else if(!includeEdge)
            {
                outRect.top = spacing
            }
        }

        outRect.bottom = spacing // item bottom
    }
}
