/*
 * Card stack layout variant that supplies PaddingSpec.NO_PADDING and the no-padding stacked holder
 * layout id. Everything else comes from CardStackLayout.
 */
package app.cards;

import android.content.Context;
import android.util.AttributeSet;

import de.daldetra.android.meinsws.master.R;

public final class NoPaddingCardHolder extends CardStackLayout {
    public NoPaddingCardHolder(Context context, AttributeSet attrs, int styles) {
        super(context, attrs, styles);
    }

    @Override
    public PaddingSpec getPaddingStyle() {
        return PaddingSpec.NO_PADDING;
    }

    @Override
    public int getHolderLayoutId() {
        return R.layout.v_m2ui_cardview_stacked_holder_no_padding;
    }
}
