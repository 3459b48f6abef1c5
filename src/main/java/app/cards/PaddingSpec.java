/*
 * Value type that pairs a top and a bottom dimension resource id for card items. Two shared
 * instances cover the no-padding case and the top-and-bottom case. equals compares only the two
 * ids, so specs built from the same resources are interchangeable.
 */
package app.cards;

import de.daldetra.android.meinsws.master.R;

public final class PaddingSpec {
    public static final PaddingSpec NO_PADDING = new PaddingSpec(R.dimen.cardview_item_no_padding, R.dimen.cardview_item_no_padding);
    public static final PaddingSpec TOP_BOTTOM_PADDING = new PaddingSpec(R.dimen.cardview_item_top_padding, R.dimen.cardview_item_bottom_padding);

    /**
     * These hold Android dimen resource ids, not pixel sizes, so they have to be resolved through
     * Resources before use.
     */
    public final int topPadding, bottomPadding;

    public PaddingSpec(int topPadding, int bottomPadding) {
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PaddingSpec)) return false;
        PaddingSpec spec = (PaddingSpec) other;
        if (topPadding != spec.topPadding) return false;
        return bottomPadding == spec.bottomPadding;
    }

    @Override
    public final int hashCode() {
        // left and right padding are always cardview_item_no_padding
        int result = Integer.hashCode(R.dimen.cardview_item_no_padding) * 31;
        // The hash folds four ints with factor 31. For a fixed left/right id L and ids T and B,
        // the result is ((L*31+T)*31+L)*31+B, so it varies only with top and bottom, consistent
        // with equals.
        result = (Integer.hashCode(topPadding) + result) * 31;
        result = (Integer.hashCode(R.dimen.cardview_item_no_padding) + result) * 31;
        return Integer.hashCode(bottomPadding) + result;
    }

    @Override
    public final String toString() {
        // The left and right numbers in this text are literals written into the string, not values
        // read from any field.
        return new StringBuilder("M2UIContainer(leftPadding=2131165303, topPadding=")
                .append(topPadding).append(", rightPadding=2131165303, bottomPadding=").append(bottomPadding).append(")").toString();
    }
}
