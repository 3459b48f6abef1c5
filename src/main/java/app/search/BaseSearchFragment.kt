/*
 * Shows the FAQ items from getHelpers() as a card list. While a query is entered, it switches to a
 * search list of the items whose matched text is not blank, with the query highlighted. Cards and
 * search results both come from the same faqItems() list. Selecting by card id looks the item up
 * in that list and passes it to onCardSelected.
 */
package app.search

import android.view.View

import app.analytics.CardAnimator
import app.analytics.ContentLoader
import app.analytics.TitledScreen
import app.cards.Card
import app.cards.CardAction
import app.core.BaseApplication
import app.security.UiHelper
import app.renronia.RenroNiaSearchFragment
import app.ui.ActionClickListener
import app.ui3.FragmentId
import app.util.AppHelper
import app.prefs.UiUtils
import ui.tips.TipsItem

import de.daldetra.android.meinsws.master.R

abstract class BaseSearchFragment : RenroNiaSearchFragment(), TitledScreen, ContentLoader {
    final override fun getScope() = UiHelper.dismissOptionalDialog(this)

    /**
     * Each card takes the item's id as its flowId, which is how onCardIdSelected finds the item
     * later. The footer action passes this fragment and the item to ActionClickListener.
     */
    final override fun createCards(): MutableList<Card> {
        return getHelpers().faqItems().map { item ->
            Card(
                flowId = item.id,
                title = BaseApplication.appHolder.getString(item.titleResourceId),
                footer = CardAction(
                    ActionClickListener(16, this@BaseSearchFragment, item)
                ),
                footerText = UiUtils.resourceToDisplayString(R.string._menu_tooltip)
            ).apply { propagateFlow() }
        }.toMutableList()
    }

    final override fun getNavigator(): CardAnimator {
        return AppHelper.buildFeatureOpenEvent(this)
    }

    internal fun getScreenEvent() = UiHelper.createTrackingInfo(this)

    final override fun screenName(): String? {
        return fragmentId.let { AppHelper.resolveFlowTitle(it) }
    }

    /**
     * An id with no matching item is ignored, and with duplicate ids the first match wins.
     */
    final override fun onCardIdSelected(id: FragmentId) {
        getHelpers().faqItems().firstOrNull { it.id == id }?.let { onCardSelected(it) }
    }

    final override fun filterCards(query: String?) {
        // A null or blank query shows the card list again and hides the search list without
        // updating the adapter, so the adapter keeps its previous results.
        if (query.isNullOrBlank()) {
            view?.findViewById<View>(R.id.swipe_refresh_layout)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.searchRecycler)?.visibility = View.GONE
            return
        } else {
            view?.findViewById<View>(R.id.swipe_refresh_layout)?.visibility = View.GONE
            view?.findViewById<View>(R.id.searchRecycler)?.visibility = View.VISIBLE
        }

        val searchItems = mutableListOf<TipsItem>()

        // find topics where text contains query
        val faqItems = mutableListOf<TipsItem>()
        // Only the highlighted text decides whether an item is kept: it is dropped when that text
        // is null or blank. The highlighted title is built but not tested.
        getHelpers().faqItems().map { faqItem ->
            TipsItem(
                id = faqItem.id,
                title = UiUtils.highlight(
                    BaseApplication.appHolder.getString(faqItem.titleResourceId),
                    query
                ) ?: "",
                text = highlightMatch(
                    item = findMatchText(faqItem, query),
                    query = query
                )
            )
        }.forEach { faqItem ->
            if (!faqItem.text.isNullOrBlank()) {
                faqItems.add(faqItem)
            }
        }
        if (faqItems.isNotEmpty()) {
            searchItems.addAll(faqItems)
        }

        searchAdapter.items = searchItems
    }
}
