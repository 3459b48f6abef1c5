/*
 * Subclasses HomeScreenTilesFragment only to override createAdapter, so the cards it receives are
 * bound by a CardListAdapter that is given this object.
 */
package app.example.ui

import androidx.recyclerview.widget.RecyclerView

class CardAdapterFactory(
        val hostContext: android.content.Context,
        val hostActivity: androidx.fragment.app.FragmentActivity?
) : grid.HomeScreenTilesFragment() {

    override fun createAdapter(
            recyclerView: RecyclerView,
            cards: List<app.cards.Card>
    ): app.cards.CardAdapter {
        return CardListAdapter(this, recyclerView, cards)
    }
}
