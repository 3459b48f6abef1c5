/*
 * One-shot global layout listener. After layout it records a container's height on a Card and then
 * asks CardStatusHelper to apply that height to the parent layout. The two mode branches run
 * identical steps, so mode does not change behaviour. Because the listener removes itself after
 * the first callback, it has to be registered before the layout pass it should observe.
 */
package app.cards;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import app.prefs.AppConstants;

import app.security.UiHelper;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Branch selector for onGlobalLayout. 0 and every other value currently lead to the same
     * steps.
     */
    public final int mode;
    public final LinearLayout container, parentLayout;
    public final Card state;

    public LayoutListener(LinearLayout container, Card state, LinearLayout parentLayout, int mode) {
        this.mode = mode;
        this.container = container;
        this.state = state;
        this.parentLayout = parentLayout;
    }

    @Override
    public final void onGlobalLayout() {
        switch (mode) {
            case 0: {

                int parentLayoutHeight = container.getHeight();
                // A height of 0 means the container has no laid-out size yet, so the height is
                // computed from its children with UiHelper.measureChildrenHeight instead.
                if (parentLayoutHeight == 0) {
                    // forces class initialization
                    int counter = AppConstants.counter;
                    parentLayoutHeight = UiHelper.measureChildrenHeight(container);
                }
                // The height is stored on the card before updateCardHeight runs, so that call sees
                // the fresh value.
                state.maxLines = parentLayoutHeight;
                CardStatusHelper helper = CardStatusHelper.instance;
                CardStatusHelper.updateCardHeight(state, parentLayout);
                // Removing the listener stops later layout passes from measuring and resizing the
                // card again, which means only the first pass counts.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }

            default: {
                int parentLayoutHeight = container.getHeight();
                if (parentLayoutHeight == 0) {
                    // forces class initialization
                    int counter = AppConstants.counter;
                    parentLayoutHeight = UiHelper.measureChildrenHeight(container);
                }
                state.maxLines = parentLayoutHeight;
                CardStatusHelper helper = CardStatusHelper.instance;
                CardStatusHelper.updateCardHeight(state, parentLayout);
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                break;
            }
        }
    }
}
