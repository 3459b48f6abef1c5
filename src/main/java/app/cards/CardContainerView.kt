package app.cards

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * The card frame: shows the view of one [Card] (a [CardItemView]) or the rows added to it.
 * CardViewHolder2 animates its "cardElevation" while it is dragged.
 */
open class CardContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CardView(context, attrs) {

    /** The card shown, set by [bindCard]. */
    var card: Card? = null

    init {
        counter++
    }

    /** Shows [card] in place of what the container held; null empties it. */
    fun bindCard(card: Card?) {
        this.card = card
        removeAllViews()
        card?.let { addView(CardItemView(PermissionRequest(context, it))) }
    }

    companion object {
        /** Number of card containers created. */
        @JvmField
        var counter = 0
    }
}
