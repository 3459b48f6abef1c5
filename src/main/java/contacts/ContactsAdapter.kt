/*
 * Shows each ContactEntry as a card in a CardContainerView. onCreateViewHolder binds a placeholder
 * card with fixed texts. onBindViewHolder replaces it with a card whose title is the contact
 * value, whose detail is the contact type and whose footer runs ClickHandler mode 0, which calls
 * onItemClick with the entry. New item lists are assigned through ListPropertyObserver with this
 * adapter.
 */
package contacts

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cards.Card
import app.cards.CardAction
import app.cards.CardContainerView
import app.prefs.UiUtils
import app.ui.ListPropertyObserver
import at.lansarix.android.m2go.network.entities.responses.ContactEntry
import de.daldetra.android.meinsws.master.R
import ui.tips.AdapterDiffs

class ContactsAdapter(
	val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdapterDiffs {
	var items: List<ContactEntry> by ListPropertyObserver(emptyList(), 5, this)

	/**
	 * While null, footer clicks do nothing.
	 */
	var onItemClick: ((ContactEntry) -> Unit)? = null

	override fun getItemCount(): Int = items.size

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val holder = holder as ContactViewHolder
		val item: ContactEntry = items[position]
		item.contactId
		// If the view is not a CardContainerView, nothing is bound.
		val cardContainer = holder.itemView as? CardContainerView

		cardContainer?.also { container ->
			val contactType: String = item.contactType ?: ""
			val card = Card(
				footer = CardAction(
					clickListener = ClickHandler(0, holder.adapter, item)
				),
				title = UiUtils.toDisplayString(item.contactValue ?: ""),
				footerText = UiUtils.toDisplayString(R.string._menu_tooltip),
				detail = contactType
			)
			card.propagateFlow()
			container.bindCard(card)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
		ContactViewHolder(
			this,
			CardContainerView(context).also { container ->
				val card = Card(
					title = UiUtils.toDisplayString("Contact"),
					detail = "Contact type",
					footerText = UiUtils.toDisplayString(R.string._menu_tooltip)
				)
				card.propagateFlow()
				container.bindCard(card)
			}
		)
}
