/*
 * Binds Card objects into CardViewHolder rows for RenroNiaBaseFragment and supplies the CardFilter
 * used for searching. Each card's cardType serves as its view type. createItemHolder inflates that
 * value as a layout resource, falling back to the fragment's cardLayoutResId when it is zero or
 * negative. bindItem fills the title, texts, icons, expandable content and sub-cards through
 * CardViews, then attaches a long-press gesture handler to the row.
 */
package app.renronia

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.cards.Card
import app.cards.CardAdapter
import app.cards.CardViewHolder
import app.cards.CardViews
import app.cards.LongPressStarter
import app.cards.TouchDispatcher
import app.core.MainActivityBase
import app.login.MultiClickListener
import app.recycler.BaseViewHolder
import de.daldetra.android.meinsws.master.R

/**
 * The same cards list goes to CardAdapter and is kept as a property; CardFilter reads it and sets
 * checked and filterText on these very objects.
 */
internal class RenroNiaCardAdapter(private val fragment: RenroNiaBaseFragment, recyclerView: RecyclerView, val cards: List<Card>) :
    CardAdapter(fragment.requireContext(), recyclerView, cards, false), Filterable {

    override fun bindItem(viewHolder: BaseViewHolder, position: Int) {
        // Rows backed by any other holder type are left unbound.
        if (viewHolder !is CardViewHolder) {
            return
        }
        val card = getItems()[position] as Card
        // If the adapter has no context, binding stops here and the row keeps whatever it showed
        // before.
        val context = context ?: return
        viewHolder.title?.let { CardViews.bindTitle(card, it, viewHolder.header) }
        CardViews.bindDescription(context, card, viewHolder.statusText)
        CardViews.bindTitleText(context, card, viewHolder.description, null, null)
        CardViews.bindIcon(context, card, viewHolder.icon)
        CardViews.bindStatusIcon(context, card, viewHolder.statusIcon)

        // A card without its own content layout falls back to the plain text layout
        val groupId = if (card.groupId == 0) R.layout.card_text_content else card.groupId
        // Text links and sub-cards need the host activity, cast to MainActivityBase. While the
        // fragment has no activity, these two steps are skipped and the rest still runs.
        fragment.activity?.let { activity ->
            val ui = (activity as MainActivityBase)
            CardViews.bindTextWithLinks(ui, groupId, card, viewHolder)
            CardViews.bindSubItemCards(ui, card, viewHolder)
        }
        CardViews.updateArrowRotation(card, viewHolder.itemView.findViewById(R.id.card_arrow))
        CardViews.updateCardHeight(card, viewHolder.content)

        // A fresh GestureDetector and touch listener are created on every bind and replace the
        // listener left on a recycled row.
        val gestureRecognizer = GestureDetector(fragment.context, LongPressStarter(fragment, viewHolder))
        viewHolder.itemView.setOnTouchListener(TouchDispatcher(gestureRecognizer, 0))
    }

    public override fun getItemType(position: Int): Int {
        return (getItems()[position] as Card).cardType
    }

    public override fun createItemHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val fragment = fragment
        // A cardType of 0 inflates cardLayoutResId(), while a positive cardType such as a layout
        // id is inflated directly.
        val itemView = LayoutInflater.from(viewGroup.context).inflate(
            if (viewType > 0) viewType else fragment.cardLayoutResId(),
            viewGroup, false)
        val holder = CardViewHolder(itemView)
        holder.header.setOnClickListener(MultiClickListener(this, 7, holder, fragment))
        return holder
    }

    override fun getFilter(): Filter {
        // A new CardFilter is created on every call, bound to this adapter and its fragment.
        return CardFilter(this, fragment)
    }
}
