/*
 * Long-click listener that returns true in both branches. Every long click is therefore consumed,
 * and Android's own follow-up, such as showing a context menu, is skipped. The position only
 * decides which class is read before returning.
 */
package app.cards;

import android.view.View;

import ui.form.BaseInputView;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int position;

    public LongClickHandler(int position) {
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (position) {
            case 0: {
                // forces class initialization
                CardStatusHelper helper = CardStatusHelper.instance;
                return true;
            }

            default: {
                // forces class initialization
                int counter = BaseInputView.ID_NONE;
                return true;
            }
        }
    }
}
