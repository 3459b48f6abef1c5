/*
 * Grid span lookup driven by the owning fragment's adapter: the item at a position spans 2 only
 * when it is a card that is checked, and everything else spans 1.
 */
package app.example.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import app.cards.Card;
import app.collections.ListUtils;
import app.recycler.BaseItemAdapter;

public final class ItemSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final CardsFragment owner;

    @Override
    public final int getSpanSize(int position) {
        BaseItemAdapter adapter = this.owner.adapter;
        // While the fragment has no adapter, every position falls back to a span of 1.
        if (adapter != null) {
            Card card = (Card) ListUtils.getOrNull(adapter.getItems(), position);
            // A null item is treated like an unchecked card and also gets a span of 1.
            if (card != null && card.checked) {
                return 2;
            }
        }

        return 1;
    }

    public ItemSpanLookup(CardsFragment owner) {
        super();
        this.owner = owner;
    }
}
