/*
 * A searchable FAQ screen that switches between its regular card list and a second RecyclerView of
 * TipsItem search results. Text from both query change and submit goes to filterCards. A blank
 * query shows the card list. Any other query rebuilds the results from the helpers' FAQ tree: each
 * root becomes a header, followed by those sub-items that have matching text. findMatchText and
 * findMatchingSentence pick the first sentence that contains the query, and highlightMatch cuts it
 * to start at the matching word. searchAdapter is created in onViewCreated and must exist before
 * filterCards builds results.
 */
package app.renronia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.lansarix.android.m2core.uicomponents.CustomSwipeRefreshLayout
import app.cards.CardsFragment
import app.common.AppHelpers
import app.core.BaseApplication
import app.prefs.HtmlFormatter
import app.prefs.UiUtils
import app.security.expandSearch
import app.security.searchMenuItem
import app.ui.ActivityHelper
import app.ui3.CardListCallbacks
import app.ui3.FragmentId
import app.ui3.GridSpacingDecoration
import de.daldetra.android.meinsws.master.R
import search2.SearchTreeItem
import ui.tips.TipsAdapter
import ui.tips.TipsItem

abstract class RenroNiaSearchFragment : CardsFragment(), CardListCallbacks {

    /**
     * Assigned in onViewCreated; per Kotlin lateinit rules, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var searchAdapter: TipsAdapter

    override fun isSearchable() = true

    override fun isDragEnabled(): Boolean {
        return false
    }

    abstract fun getHelpers(): AppHelpers

    fun onSearchSelected(item: MenuItem) {

        expandSearch(item)
    }

    abstract fun onItemSelected(item: SearchTreeItem)

    /** A picked FAQ card or search result opens its item. */
    fun onCardSelected(item: SearchTreeItem) = onItemSelected(item)

    open fun onCardIdSelected(id: FragmentId) {
        // An id for which faqItemFor returns null is ignored.
        getHelpers().faqItemFor(id)?.let(::onCardSelected)
    }

    open fun filterCards(filter: String?) {

        when {
            // Null, empty or whitespace-only text brings back the card list and hides the results
            // list. The last search items stay in searchAdapter.
            filter.isNullOrBlank() -> {
                view?.findViewById<View>(R.id.swipe_refresh_layout)?.isVisible = true
                view?.findViewById<View>(R.id.searchRecycler)?.isGone = true
            }

            else -> {
                view?.findViewById<View>(R.id.swipe_refresh_layout)?.isGone = true
                view?.findViewById<View>(R.id.searchRecycler)?.isVisible = true
                val items = mutableListOf<TipsItem>()
                val rootItems = getHelpers().faqItems()
                for (rootItem: SearchTreeItem in rootItems) {
                    // Roots without sub-items are skipped. Only second-level items are listed;
                    // deeper levels feed just the match text.
                    val subItems = rootItem.subItems ?: continue
                    // Each sub-item gets its highlighted title and the highlighted match from its
                    // text, its descendants or its title. Sub-items whose match is null or blank
                    // are dropped by the filter on the result.
                    buildList<TipsItem>(subItems.size) {
                        for (item: SearchTreeItem in subItems) {
                            val id = item.id
                            add(
                                TipsItem(
                                    id,
                                    UiUtils.highlight(UiUtils.resourceString(item.titleResourceId), filter) ?: "",
                                    highlightMatch(findMatchText(item, filter), filter))
                            )
                        }
                    }.filter { it.text.isNullOrBlank().not() }.let {
                        // A root header is added only when at least one sub-item matched, so a
                        // root with no hits leaves no empty section. The header carries null text
                        // and the extra true argument.
                        if (it.isNotEmpty()) {
                            items.add(
                                TipsItem(
                                    rootItem.id,
                                    UiUtils.highlight(UiUtils.resourceString(rootItem.titleResourceId), filter) ?: "",
                                    null,
                                    true
                                )
                            )
                            items.addAll(it)
                        }
                    }
                }
                // The whole result list is replaced on each query change.
                searchAdapter.items = items
            }
        }
    }

    /**
     * Searches depth first: the item's own text, then each sub-item in order, then the item's
     * title, returning the first sentence that contains the query. For example, if the text lacks
     * the query and the first sub-item has no text but a matching title, that title wins before
     * the item's own title is checked.
     */
    fun findMatchText(item: SearchTreeItem, query: String): String? {
        item.textResourceId?.let { id ->
            val text = getString(id)
            findMatchingSentence(text, query)?.let {
                return it
            }
        }
        // The return inside this inline forEach exits findMatchText itself, so the first matching
        // descendant ends the search.
        item.subItems?.forEach { item ->
            findMatchText(item, query)?.let {
                return it
            }
        }
        return findMatchingSentence(getString(item.titleResourceId), query)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        context?.let { searchMenuItem(menu, it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_search -> {
                onSearchSelected(item)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returning false lets the SearchView carry out its default handling of the query.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        filterCards(newText)
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        filterCards(query)
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = recycler
        val columns = 1
        val isVerticalOrientation = true
        recyclerView.addItemDecoration(GridSpacingDecoration(columns, UiUtils.dpToPx(8), isVerticalOrientation))

        searchAdapter = TipsAdapter(requireContext(), ActivityHelper(this))
        // The results list gets its own manager from createLayoutManager. If the layout has no
        // searchRecycler, no results list is set up.
        view.findViewById<RecyclerView>(R.id.searchRecycler)?.run {
            layoutManager = createLayoutManager()
            adapter = searchAdapter
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val parentView = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        parentView.findViewById<CustomSwipeRefreshLayout>(R.id.swipe_refresh_layout)?.disableRefresh()
        return parentView
    }

    override fun getLayoutResId(): Int = R.layout.fragment_tipps_and_tricks_cards

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    public override val toolbarTitle: String
        get() = UiUtils.resourceString(R.string.action_search)


    companion object {
        internal fun highlightMatch(item: String?, query: String): CharSequence? {
            when {
                // A null item gives null, as does an item in which the regex finds no match.
                item == null -> return null
                else -> {
                    // Matches the word containing the query and everything after it
                    val matches = Regex("\\b(\\w*" + Regex.escape(query) + "\\w*).*", setOf(RegexOption.IGNORE_CASE)).find(item)?.value
                    if (matches != null) {
                        // If the matched tail still has a space once the query is removed, it
                        // spans more than one word and is highlighted; otherwise the whole item is
                        // highlighted. For "Open the settings." with "sett", the match "settings."
                        // leaves "ings.", which has no space, so the full item is used. The
                        // removal is case-sensitive, although the regex ignores case.
                        return UiUtils.highlight(if (matches.replace(query, "").contains(" ")) matches else item, query)
                    }
                }
            }
            return null
        }

        internal fun findMatchingSentence(item: String, query: String): String? {
            // Splits the text into sentences or at line breaks
            val sentences = Regex("(?<!\\w\\.\\w.)(?<=\\.|\\?)\\s|<br\\/>").split(item, 0).filter { it.trim().isBlank().not() }
            for (entry in sentences) {
                // The case-insensitive check runs on each formatted piece. Splitting follows
                // whitespace after "." or "?" but not after forms like "e.g.", so "See e.g. this.
                // Done?" yields "See e.g. this." and "Done?".
                val formatted = HtmlFormatter.formatHtml(entry)
                if (formatted.contains(query, ignoreCase = true)) {
                    // The formatted piece is returned trimmed, not the raw source text.
                    return formatted.trim().toString()
                }
            }
            return null
        }
    }
}
