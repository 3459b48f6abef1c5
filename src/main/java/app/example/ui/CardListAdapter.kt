/*
 * Card list adapter with two modes fixed by the constructor. Mode 0 is owned by a
 * CardAdapterFactory and binds each card field by field into a CardViewHolder. Mode 1 is owned by
 * a HomeScreenCardsFragment and hands each card whole to a CardContainerView. In both modes the
 * view type of a position is the card's cardType, and in mode 0 createItemHolder treats that view
 * type as a layout resource to inflate. The owner is kept untyped and cast back by mode, so mode
 * and owner type have to match.
 */
package app.example.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cards.Card
import app.cards.CardAdapter
import app.cards.CardContainerView
import app.cards.CardViewHolder
import app.cards.CardViewHolder2
import app.cards.CardViews
import app.core.MainActivityBase
import app.login.ActionDispatcher
import app.login.MultiClickListener
import app.prefs.UiUtils
import app.recycler.BaseViewHolder
import at.lansarix.android.app.MainActivityImpl
import de.daldetra.android.meinsws.master.R
import grid.BannerViewHolder
import grid.GridHost
import grid.HomeScreenCardsFragment

class CardListAdapter : CardAdapter {
    /**
     * Owner passed to the constructor; it is typed Any so one field serves both modes, and each
     * method casts it back to the class its mode implies.
     */
    private val host: Any
    /**
     * 0 from the CardAdapterFactory constructor, 1 from the HomeScreenCardsFragment one; every
     * when tests only for 0, so any other value takes the mode 1 path.
     */
    private val mode: Int

    constructor(factory: CardAdapterFactory, recyclerView: RecyclerView, cards: List<Card>) : super(
        factory.requireContext(), recyclerView, cards, false
    ) {
        mode = 0
        host = factory
    }

    constructor(
        fragment: HomeScreenCardsFragment, recyclerView: RecyclerView,
        cards: List<Card>
    ) : super(fragment.requireContext(), recyclerView, cards, false) {
        mode = 1
        host = fragment
    }

    /**
     * In mode 0 only CardViewHolder instances are bound, so a BannerViewHolder is left as
     * inflated; the activity-dependent text and sub-item bindings are skipped while the factory
     * has no activity.
     */
    override fun bindItem(holder: BaseViewHolder, position: Int) {
        val cardViewHolder: CardViewHolder
        when (mode) {
            0 -> {
                if (holder is CardViewHolder) {
                    val item = getItems()[position] as Card
                    val fragment = host as CardAdapterFactory
                    val hostContext = fragment.hostContext
                    cardViewHolder = holder as CardViewHolder
                    cardViewHolder.title?.let { CardViews.bindTitle(item, it, cardViewHolder.header) }
                    CardViews.bindDescription(hostContext, item, cardViewHolder.statusText)
                    CardViews.bindTitleText(context, item, cardViewHolder.description, null, null)
                    CardViews.bindIcon(hostContext, item, cardViewHolder.icon)
                    CardViews.bindStatusIcon(hostContext, item, cardViewHolder.statusIcon)
                    // A groupId of 0 falls back to the card_text_content layout id, and that id is
                    // what bindTextWithLinks receives.
                    var gridGroupId = item.groupId
                    if (gridGroupId == 0) {
                        gridGroupId = R.layout.card_text_content
                    }
                    val activity = fragment.activity
                    if (activity != null) {
                        CardViews.bindTextWithLinks(activity as MainActivityBase, gridGroupId, item, cardViewHolder)
                        CardViews.bindSubItemCards(activity, item, cardViewHolder)
                    }
                    CardViews.updateArrowRotation(item, cardViewHolder.arrow)
                    CardViews.updateCardHeight(item, cardViewHolder.content)
                }
            }
            else -> {
                // Relies on createItemHolder, which in mode 1 builds every holder around a new
                // CardContainerView.
                val card = getItems()[position] as Card
                (holder.itemView as CardContainerView).bindCard(card)
            }
        }
    }

    /**
     * Both branches do the same lookup, so the view type is the card's cardType whatever the mode.
     */
    override fun getItemType(position: Int): Int {
        when (mode) {
            0 -> {
                val card = getItems()[position] as Card
                return card.cardType
            }

            else -> {
                val card = getItems()[position] as Card
                return card.cardType
            }
        }
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        when (mode) {
            0 -> {
                val layoutRes = viewType
                val fragment = host as CardAdapterFactory
                // The banner layout gets its own holder only when the activity can host grid actions
                val customHolder: BaseViewHolder? = if (layoutRes != 0 && layoutRes == R.layout.fragment_home_screen_tiles_banner) {
                        val v = LayoutInflater.from(fragment.hostContext).inflate(layoutRes, parent, false)
                        val activity = fragment.hostActivity
                        val gridHost = activity as? GridHost
                        if (gridHost != null) {
                            // The GridHost activity has to be a MainActivityImpl as well, or this
                            // cast throws ClassCastException.
                            val impl = gridHost as MainActivityImpl
                            BannerViewHolder(v).also {
                                // Banner clicks go to an ActionDispatcher on that activity with
                                // code 11.
                                UiUtils.setClickAction(it.bannerView, ActionDispatcher(impl, 11))
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                // A banner layout whose activity is not a GridHost gets no BannerViewHolder and is
                // inflated below as a plain CardViewHolder.
                return customHolder ?: run {
                    // A positive view type is inflated as given; zero or negative falls back to
                    // the tiles item layout, so a card with cardType 0 gets
                    // v_cardview_item_home_screen_tiles_item.
                    val resId = if (viewType > 0) viewType else R.layout.v_cardview_item_home_screen_tiles_item
                    CardViewHolder(LayoutInflater.from(parent.context).inflate(resId, parent, false)).apply {
                        // Header clicks go to a MultiClickListener built from this adapter, code
                        // 1, the new holder and the factory.
                        header.setOnClickListener(MultiClickListener(this@CardListAdapter, 1, this, fragment))
                    }
                }
            }

            else -> {
                // Mode 1 inflates nothing: every view type gets a new CardContainerView wrapped in
                // a CardViewHolder2 with 2.
                val context = (host as HomeScreenCardsFragment).requireContext()
                return CardViewHolder2(CardContainerView(context), 2)
            }
        }
    }
}
