/*
 * Input view that differs from BaseInputView only in the email field layout it returns from
 * getFieldLayoutRes; it also exposes the constant DEFAULT_FLAGS with value 0.
 */
package ui.form;

import android.content.Context;
import android.util.AttributeSet;

import de.daldetra.android.meinsws.master.R;

public final class EmailInputView extends BaseInputView {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final int getFieldLayoutRes() {
        return R.layout.v_m2ui_email_input_view;
    }

    public EmailInputView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
