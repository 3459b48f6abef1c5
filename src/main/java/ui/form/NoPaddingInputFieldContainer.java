/*
 * Same idea as the frame variant but extending InputFieldContainer: it returns the container
 * layout without left and right padding, and its one-argument constructor passes null attributes
 * and style 0.
 */
package ui.form;

import android.content.Context;
import android.util.AttributeSet;

import de.daldetra.android.meinsws.master.R;

public final class NoPaddingInputFieldContainer extends InputFieldContainer {
    @Override
    public final int getContainerLayoutRes() {
        return R.layout.v_m2ui_input_field_container_no_left_right_padding;
    }

    public NoPaddingInputFieldContainer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public NoPaddingInputFieldContainer(Context context) {
        this(context, null, 0);
    }
}
