package ui.tips

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Computes the diff synchronously on the calling thread, then dispatches inserts, removes, moves
 * and changes to this adapter.
 */
fun <OLD_ITEM, NEW_ITEM> RecyclerView.Adapter<*>.submitDiff(
    old: List<OLD_ITEM>,
    new: List<NEW_ITEM>,
    compare: (oldItem: OLD_ITEM, newItem: NEW_ITEM) -> Boolean,
    contentsTheSame: ((oldItem: OLD_ITEM, newItem: NEW_ITEM) -> Boolean)? = null
) {
    // compute the changes between both lists
    val diff: DiffUtil.DiffResult = DiffUtil
        .calculateDiff(DiffCallback(compare, old, new, contentsTheSame))

    // dispatch the changes to the adapter
    diff.dispatchUpdatesTo(this)
}
