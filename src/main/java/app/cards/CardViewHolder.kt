package app.cards

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.recycler.BaseViewHolder
import de.daldetra.android.meinsws.master.R

/**
 * Holder of one card row: the views CardViews binds a [Card] to. Only the header must exist in
 * the item layout; the other views may be absent and are then null.
 */
open class CardViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val header: View = itemView.findViewById(R.id.card_header)
    val title: TextView? = itemView.findViewById(R.id.card_title)
    val description: TextView? = itemView.findViewById(R.id.card_description)
    val statusText: TextView? = itemView.findViewById(R.id.card_status_text)
    val icon: ImageView? = itemView.findViewById(R.id.card_icon)
    val statusIcon: ImageView? = itemView.findViewById(R.id.card_status_icon)
    val arrow: ImageView? = itemView.findViewById(R.id.card_arrow)
    val content: ViewGroup? = itemView.findViewById(R.id.card_content)
}
