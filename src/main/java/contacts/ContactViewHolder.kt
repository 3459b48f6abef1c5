/*
 * Card row holder that keeps the adapter that created it, for click handlers.
 */
package contacts

import androidx.recyclerview.widget.RecyclerView
import app.cards.CardContainerView

class ContactViewHolder(
	val adapter: ContactsAdapter,
	itemView: CardContainerView
) : RecyclerView.ViewHolder(itemView)
