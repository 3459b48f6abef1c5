/*
 * Builds the cards for an FAQ detail screen from one SearchTreeItem that a subclass supplies: a
 * header card for the item, then one child card for each sub-item. Subclasses provide only
 * getFaqItem. The title, layout and card building are fixed here, and both the title and the cards
 * are taken from whatever that method returns at the time of the call.
 */
package app.search

import app.cards.Card
import app.faq.FragmentFeature
import app.prefs.UiUtils
import app.renronia.RenroNiaBaseFragment
import app.ui3.FragmentId
import search2.SearchTreeItem

import de.daldetra.android.meinsws.master.R

abstract class BaseFaqDetailFragment : RenroNiaBaseFragment() {
    override val fragmentId: FragmentId
        get() = FragmentFeature.FRAGMENT_BIKES_FAQ_DETAIL

    /**
     * With no item the title resource falls back to 0 instead of null.
     */
    override val titleRes: Int
        get() = getFaqItem()?.titleResourceId ?: 0

    final override fun cardLayoutResId(): Int {
        return R.layout.v_cardview_item_faq_detail
    }

    abstract fun getFaqItem(): SearchTreeItem?

    final override fun createCards(): MutableList<Card> {
        // With no item the list is empty, so no header card is shown without content.
        val item = getFaqItem() ?: return mutableListOf()
        return mutableListOf<Card>().apply {
            // groupId and textFormat are set on the header card only when the item has body text,
            // and are 0 otherwise. Each sub-item card below follows the same rule.
            add(
                Card(
                    position = R.drawable.ic_no_icon,
                    title = getString(item.titleResourceId),
                    detail = item.textResourceId?.let { textResourceId ->
                        getString(textResourceId)?.let {
                            UiUtils.toDisplayString(it)
                        }
                    },
                    isHeader = true,
                    cardType = R.layout.v_cardview_item_faq_detail,
                    groupId = if (item.textResourceId != null) R.layout.search_detail_card_text_content else 0,
                    textFormat = if (item.textResourceId != null) 63 else 0,
                    footerText = UiUtils.resourceToDisplayString(R.string._menu_tooltip)
                ).apply { propagateFlow() }
            )
            // A null subItems list adds nothing and leaves only the header card.
            item.subItems?.forEach {
                add(
                    Card(
                        title = getString(it.titleResourceId),
                        detail = it.textResourceId?.let { textResourceId ->
                            getString(textResourceId)?.let {
                                UiUtils.toDisplayString(it)
                            }
                        },
                        isResultChild = true,
                        groupId = if (it.textResourceId != null) R.layout.search_detail_card_text_content else 0,
                        textFormat = if (it.textResourceId != null) 63 else 0,
                        footerText = UiUtils.resourceToDisplayString(R.string._menu_tooltip)
                    ).apply { propagateFlow() }
                )
            }
        }
    }
}
