/*
 * Binds each Card into a CardContainerView. The view type is the card's cardType, except in
 * compact mode, where every position reports type 0.
 */
package app.cards

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.BaseItemAdapter
import app.recycler.BaseViewHolder

/**
 * Renders each Card in a CardContainerView. createItemHolder builds the same holder whatever the view
 * type.
 */
open class CardAdapter(
    val context: Context,
    val recyclerView: RecyclerView,
    cards: List<Card>,
    val compact: Boolean,
) : BaseItemAdapter(cards) {
    override fun createItemHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        CardViewHolder2(CardContainerView(context), 1)

    /**
     * The cast holds because createItemHolder only ever builds CardContainerView holders.
     */
    override fun bindItem(holder: BaseViewHolder, position: Int) {
        (holder.itemView as CardContainerView).bindCard(getItems()[position] as Card)
    }

    override fun getItemType(position: Int): Int =
        if (compact) 0 else (getItems()[position] as Card).cardType
}
