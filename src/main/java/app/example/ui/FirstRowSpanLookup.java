/*
 * Grid span lookup in which the item at position 0 spans 2 and every other position spans 1.
 */
package app.example.ui;

import androidx.recyclerview.widget.GridLayoutManager;

public final class FirstRowSpanLookup extends GridLayoutManager.SpanSizeLookup {

    @Override
    public final int getSpanSize(int position) {
        return position == 0 ? 2 : 1;
    }
}
