/*
 * Lets DiffUtil compare two lists whose element types may differ. Item identity comes from the
 * given predicate, and content equality comes from contentsTheSame, falling back to equals() when
 * that is null. Positions index directly into the stored lists.
 */
package ui.tips

import androidx.recyclerview.widget.DiffUtil

class DiffCallback<OLD, NEW>(
    private val itemsTheSame: (OLD, NEW) -> Boolean,
    private val oldItems: List<OLD>,
    private val newItems: List<NEW>,
    private val contentsTheSame: ((OLD, NEW) -> Boolean)?
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return itemsTheSame(oldItems[oldItemPosition], newItems[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        return (contentsTheSame?.let { it(oldItem, newItem) } ?: (oldItem == newItem))
    }
}
