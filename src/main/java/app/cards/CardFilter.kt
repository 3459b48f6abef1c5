/*
 * Narrows a FilterableCardAdapter's cards with Card.matchesFilter, then publishes the matches as
 * the adapter's allItems and refreshes it.
 */
package app.cards

import android.widget.Filter

class CardFilter(val adapter: FilterableCardAdapter) : Filter() {
    override fun performFiltering(charSequence: CharSequence?): FilterResults {
        val listToFilter = if (charSequence.isNullOrBlank()) {
            adapter.cards
        } else {
            adapter.cards.filter { card ->
                card.matchesFilter(charSequence).also {
                    // A matched card records the query. Unmatched cards keep any earlier
                    // filterText.
                    if (it) card.filterText = charSequence.toString()
                }
            }
        }
        return FilterResults().apply {
            this.values = listToFilter
            this.count = listToFilter.size
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
        // If the results are missing or not a card list, the full card list is shown instead.
        adapter.allItems = (filterResults?.values as? MutableList<*>)?.filterIsInstance<Card>() as? MutableList<Card> ?: adapter.cards

        adapter.notifyDataSetChanged()
    }
}
