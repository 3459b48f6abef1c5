/*
 * Holds a card row's view with card_view looked up once. The drag callbacks are empty because card
 * rows are never given movement flags.
 */
package grid

import android.view.View
import app.recycler.BaseViewHolder
import de.daldetra.android.meinsws.master.R

class CardViewHolder(itemView: View) : BaseViewHolder(itemView) {

    @JvmField
    val cardView: View = itemView.findViewById(R.id.card_view)

    override fun onDragSelected() {
    }

    override fun onDragCleared() {
    }

}
