/*
 * Span lookup for a grid in which only the first item may stretch across spanSize columns, and
 * only while the owning fragment's useSpaceDecoration() returns true; every other item occupies
 * one span.
 */
package grid;

import androidx.recyclerview.widget.GridLayoutManager;

public final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final HomeScreenTilesFragment owner;
    public final int spanSize;

    public HeaderSpanSizeLookup(HomeScreenTilesFragment owner, int spanSize) {
        this.owner = owner;
        this.spanSize = spanSize;
    }

    @Override
    public final int getSpanSize(int position) {
        return (position == 0 && owner.useSpaceDecoration()) ? spanSize : 1;
    }
}
