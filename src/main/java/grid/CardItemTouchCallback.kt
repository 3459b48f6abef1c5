/*
 * Adds drag-to-reorder to a RecyclerView through ItemTouchHelper, with swiping turned off.
 * CardViewHolder rows are locked. Other rows move in four directions in a grid and only vertically
 * in any other layout. onMove moves the entry inside the adapter's backing list and notifies the
 * adapter, logging card titles before and after. Subclasses get onDragStarted on every selection
 * change and onDragFinished when a view is cleared. Holders that are ItemBinder also receive their
 * own select and clear callbacks.
 */
package grid

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.cards.Card
import app.log.AppLogger
import app.recycler.BaseItemAdapter
import app.recycler.ItemBinder
import app.recycler.RowTypeSource

abstract class CardItemTouchCallback(val mAdapter: RowTypeSource) : ItemTouchHelper.Callback() {

    abstract fun onDragStarted()
    abstract fun onDragFinished()

    /**
     * Runs when a drag ends and the view settles. The holder resets its own look first, and then
     * the subclass learns the drag is over.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is ItemBinder) {
            viewHolder.onDragCleared()
        }
        onDragFinished()
    }

    /**
     * No branch grants swipe directions, which matches isItemViewSwipeEnabled returning false.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return when (viewHolder) {
            is CardViewHolder -> {
                // Card views cannot be moved
                makeMovementFlags(0, 0)
            }
            else -> when (recyclerView.layoutManager) {
                is GridLayoutManager -> {
                    makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
                }
                else -> {
                    makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
                }
            }
        }
    }

    override fun isItemViewSwipeEnabled(): Boolean = false

    /**
     * Refuses a move between rows of different view types. Otherwise it removes the item at the
     * source index and reinserts it at the target. For example, dragging from 1 to 3 moves the
     * items at 2 and 3 up to 1 and 2. Returning true tells ItemTouchHelper the move took place.
     */
    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {

        if (source.itemViewType != target.itemViewType) {
            return false
        }
        val fromPosition = source.adapterPosition
        val toPosition = target.adapterPosition
        // Assumes the RowTypeSource is a BaseItemAdapter; any other adapter fails this cast.
        val itemAdapter = mAdapter as BaseItemAdapter

        // An item that is not a Card logs the text "null", because toString is called on a null
        // title.
        for (x in itemAdapter.allItems) {
            val baseItem = x as? Card
            val message: String = baseItem?.title.toString()
            AppLogger.log(message = message, tag = "Moving tiles")
        }
        // allItems is edited in place, so it must be backed by a mutable list and the adapter must
        // read from that same list.
        val items = itemAdapter.allItems as MutableList<Any?>
        val remove = items.removeAt(fromPosition)
        items.add(toPosition, remove)
        itemAdapter.notifyItemMoved(fromPosition, toPosition)
        AppLogger.log(message = "Moving tile items from position : $fromPosition to : $toPosition", tag = "Moving tiles")
        for (x in itemAdapter.allItems) {
            val baseItem = x as? Card
            val message: String = baseItem?.title.toString()
            AppLogger.log(message = message, tag = "Moving tiles")
        }

        // indicate that the item is switched

        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)

        // ItemTouchHelper reports IDLE with a null holder when a drag ends, so only active states
        // notify the holder. onDragStarted still runs for every change, including the idle one.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder is ItemBinder) {
                viewHolder.onDragSelected()
            }
        }

        onDragStarted()
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
