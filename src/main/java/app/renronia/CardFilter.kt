/*
 * Filters the adapter's cards in place, marking each one checked or unchecked and recording the
 * query it matched. The whole card list, not a subset, is handed back, so the adapter is rebound
 * with every card.
 */
package app.renronia

import android.widget.Filter
import app.cards.Card

internal class CardFilter(private val mAdapter: RenroNiaCardAdapter, private val mFragment: RenroNiaBaseFragment) : Filter() {

    /**
     * Android runs this on the Filter's worker thread. A null or whitespace-only query checks
     * every card and clears its filter text.
     */
    override fun performFiltering(sequence: CharSequence?): FilterResults {
        val filter: String? = sequence?.toString()
        val cards: List<Card> = mAdapter.cards
        for (c in cards) {
            if (filter == null || filter.isBlank()) {
                c.checked = true
                c.filterText = null
            } else {
                // A matching card is checked.
                if (c.matchesFilter(filter)) {
                    c.checked = true
                    c.filterText = filter
                } else {
                    // Because searchable is a constant true in RenroNiaBaseFragment, a card that
                    // does not match a non-blank query is always unchecked.
                    c.checked = !mFragment.searchable
                    c.filterText = null
                }
            }
        }

        val filterResults = FilterResults()
        filterResults.count = cards.size
        filterResults.values = cards
        return filterResults
    }

    override fun publishResults(sequence: CharSequence?, results: FilterResults?) {
        // Android calls this on the main thread. If values is not a MutableList, the adapter's own
        // cards are used, so allItems never becomes null.
        val newResults = (results?.values as? MutableList<*>)?.filterIsInstance<Card>() ?: mAdapter.cards
        mAdapter.allItems = newResults
        mAdapter.notifyDataSetChanged()
    }
}
