package ui.form;

import android.content.Context;
import android.util.AttributeSet;

import de.daldetra.android.meinsws.master.R;
import kotlin.jvm.functions.Function0;

/**
 * Date field that differs from other input views only in its layout and the onDateClick action.
 */
public final class DateInputView extends BaseInputView {

    /**
     * Public and never assigned in this class, so it stays null until set from outside.
     */
    public Function0<Object> onDateClick;

    @Override
    public final int getFieldLayoutRes() {
        return R.layout.v_m2ui_date_input_view;
    }

    public DateInputView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
