/*
 * Adds swipe-to-delete to a RecyclerView: items can only be swiped left and can never be dragged
 * or moved. While an item slides, a rectangle in backgroundColor is painted across the uncovered
 * area, with a white delete icon at the right edge, before the default drawing moves the item.
 * Subclasses set backgroundColor and handle the finished swipe.
 */
package app.prefs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import de.daldetra.android.meinsws.master.R

abstract class SwipeToDeleteCallback(val context: Context) :
    ItemTouchHelper.SimpleCallback(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT) {

    var backgroundColor = 0
    var deleteIcon: Drawable? = null
    var background: ColorDrawable? = null
    var iconMargin = 0
    var initialized = false

    final override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = false

    final override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {

        val itemView = viewHolder.itemView

        // The drawables and margin are created on the first draw and reused for later frames.
        if (!initialized) {
            background = ColorDrawable()
            iconMargin = context.resources.getDimension(R.dimen.ic_clear_margin).toInt()
            deleteIcon = AppCompatResources.getDrawable(context, R.drawable.ic_delete_white_24)
            deleteIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            initialized = true
        }

        val itemHeight = itemView.bottom - itemView.top

        background!!.color = backgroundColor
        // dX is negative for a left swipe, so the rectangle spans from the swiped edge to the
        // item's right side. For example, right 1080 and dX -200 give 880 to 1080.
        background!!.setBounds(
            itemView.right + dX.toInt(),
            itemView.top,
            itemView.right,
            itemView.bottom
        )
        background!!.draw(c)

        deleteIcon?.let {
            val intrinsicWidth = it.intrinsicWidth
            val intrinsicHeight = it.intrinsicWidth

            // The icon sits iconMargin from the right edge and is centred vertically by splitting
            // the leftover height.
            val deleteIconLeft = itemView.right - iconMargin - intrinsicWidth
            val deleteIconRight = itemView.right - iconMargin
            val deleteIconTop = itemView.top + (itemHeight - intrinsicHeight) / 2
            val deleteIconBottom = deleteIconTop + intrinsicHeight

            it.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)

            it.draw(c)
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
