package app.supplier

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Span sizes of the supplier-area grid, which has two spans a row: a small tile takes one span,
 * a big tile the whole row. Positions without a card take the whole row.
 */
class PostboxRepository(private val fragment: SupplierListFragment) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // Small tiles carry the pinned flag (TorteToHandler builds them so).
        val card = fragment.cards.getOrNull(position) ?: return 2
        return if (card.pinned) 1 else 2
    }
}
