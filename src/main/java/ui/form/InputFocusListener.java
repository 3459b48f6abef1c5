/*
 * Focus listener that asks its BaseInputView to refresh its state each time the field loses focus;
 * gaining focus does nothing.
 */
package ui.form;

import android.view.View;

public final class InputFocusListener implements View.OnFocusChangeListener {
    public final BaseInputView owner;

    public InputFocusListener(BaseInputView owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            owner.refreshState();
        }
    }
}
