/*
 * InputFieldFrame variant that swaps in the container layout without left and right padding. Its
 * single-argument constructor, for creation from code, passes null attributes and style 0.
 */
package ui.form;

import android.content.Context;
import android.util.AttributeSet;

import de.daldetra.android.meinsws.master.R;

public final class NoPaddingFrameContainer extends InputFieldFrame {
    @Override
    public final int getContainerLayoutRes() {
        return R.layout.v_m2ui_input_field_container_no_left_right_padding;
    }

    public NoPaddingFrameContainer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public NoPaddingFrameContainer(Context context) {
        this(context, null, 0);
    }
}
