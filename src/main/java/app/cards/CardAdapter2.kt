/*
 * Adapts a list of Card items for a RecyclerView. Every row inflates the same holder layout, and
 * binding fills that layout's holder frame with a child view that CardViews.createChildView builds
 * for the card at that position.
 */
package app.cards

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import app.recycler.BaseItemAdapter
import app.recycler.BaseViewHolder

import de.daldetra.android.meinsws.master.R

internal class CardAdapter2(
    private val context: Context,
    recyclerView: RecyclerView,
    items: ArrayList<Card>,
    private val spanCount: Int,
    private val parentCard: Card,
    private val selectableChildren: MutableList<View>
) : BaseItemAdapter(items) {

    /**
     * The card's cardType becomes the view type, which createItemHolder receives but does not use.
     */
    override fun getItemType(position: Int): Int {
        return (getItems()[position] as Card).cardType
    }

    override fun bindItem(holder: BaseViewHolder, position: Int) {
        val holderArea = holder.itemView.findViewById<FrameLayout>(R.id.holder)
        holderArea?.let {
            // A recycled holder still carries the previous card's child view, so it is cleared
            // before the new one is added. A row layout without the holder frame binds nothing.
            holderArea.removeAllViews()
            val item = getItems()[position] as Card
            holderArea.addView(
                CardViews.createChildView(
                    context,
                    position,
                    item,
                    spanCount,
                    parentCard,
                    selectableChildren
                )
            )
        }
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflate =
            View.inflate(parent.context, R.layout.v_child_card_holder, null)
        return CardViewHolder2(inflate)
    }
}
