/*
 * Base RecyclerView adapter for mixed item types that hides some Cards and hands view types,
 * holder creation and binding to subclasses through final overrides. The item count comes from a
 * list filtered out of allItems, which is rebuilt on each query. Positions passed to getItemType
 * and bindItem therefore range over that filtered count rather than over allItems.
 */
package app.recycler

import android.view.ViewGroup
import app.cards.Card

/**
 * Base adapter for adapter which has different types
 */
abstract class BaseItemAdapter(items: List<*>) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(), RowTypeSource {

    /**
     * Replacing this list or changing a Card's animated flag alters the item count, but the view
     * catches up only after a notify call.
     */
    var allItems : List<*> = items

    abstract fun bindItem(holder: BaseViewHolder, itemPosition: Int)

    abstract fun getItemType(pos: Int) : Int

    abstract fun createItemHolder(parent: ViewGroup, viewType: Int): BaseViewHolder

    final override fun getItemCount(): Int {
        return getItems().size
    }

    final override fun getItemViewType(pos: Int) : Int {
        return getItemType(pos)
    }

    /**
     * Builds a new list on every call. Non-Card items always appear, and Cards appear only while
     * animated.
     */
    fun getItems() : List<Any?> {
        val visibleItems = ArrayList<Any?>()

        allItems.forEach {
            if (it !is Card || it.animated) visibleItems.add(it)
        }

        return visibleItems
    }

    /**
     * The cast requires every holder to be a BaseViewHolder, which holds for holders that
     * createItemHolder returns.
     */
    final override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, itemPosition: Int) {

        (holder as BaseViewHolder).apply {

            bindItem(this, itemPosition)
        }
    }

    final override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

}
