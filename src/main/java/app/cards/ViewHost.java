/*
 * Minimal view-owner contract: whether it is enabled, the Context it runs in, and the View it
 * controls.
 */
package app.cards;

import android.content.Context;
import android.view.View;

public interface ViewHost {
    boolean isEnabled();
    Context getContext();
    View getView();
}
