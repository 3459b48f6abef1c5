/*
 * A non-compact CardAdapter over a fixed card list. Each getFilter call returns a new CardFilter.
 */
package app.cards

import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView

class FilterableCardAdapter(
    host: SearchableCardFragment,
    recyclerView: RecyclerView,
    val cards: List<Card>
) : CardAdapter(host.requireContext(), recyclerView, cards, false), Filterable {
    override fun getFilter(): Filter = CardFilter(this)
}
