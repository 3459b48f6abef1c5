/*
 * InputFieldFrame subclass that overrides nothing, so it keeps the parent's layout and behaviour.
 */
package ui.form;

import android.content.Context;
import android.util.AttributeSet;

public final class PlainInputFieldContainer extends InputFieldFrame {
    public PlainInputFieldContainer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
