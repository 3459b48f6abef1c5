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

/**
 * An adapter that dispatches the diff of its old and new items to itself; the companion holds the
 * same call for adapters that do not implement it.
 */
interface AdapterDiffs {
    fun <OLD_ITEM, NEW_ITEM> dispatchDiff(
        adapter: RecyclerView.Adapter<*>,
        old: List<OLD_ITEM>,
        new: List<NEW_ITEM>,
        compare: (oldItem: OLD_ITEM, newItem: NEW_ITEM) -> Boolean,
        contentsTheSame: ((oldItem: OLD_ITEM, newItem: NEW_ITEM) -> Boolean)? = null
    ) = adapter.submitDiff(old, new, compare, contentsTheSame)

    companion object {
        fun <OLD_ITEM, NEW_ITEM> submitDiff(
            adapter: RecyclerView.Adapter<*>,
            old: List<OLD_ITEM>,
            new: List<NEW_ITEM>?,
            compare: (oldItem: OLD_ITEM, newItem: NEW_ITEM) -> Boolean,
            contentsTheSame: ((oldItem: OLD_ITEM, newItem: NEW_ITEM) -> Boolean)? = null
        ) = adapter.submitDiff(old, new!!, compare, contentsTheSame)

        fun <OLD_ITEM, NEW_ITEM> dispatchDiff(
            adapter: RecyclerView.Adapter<*>,
            old: List<OLD_ITEM>,
            new: List<NEW_ITEM>,
            compare: (oldItem: OLD_ITEM, newItem: NEW_ITEM) -> Boolean,
            contentsTheSame: ((oldItem: OLD_ITEM, newItem: NEW_ITEM) -> Boolean)? = null
        ) = adapter.submitDiff(old, new, compare, contentsTheSame)
    }
}
