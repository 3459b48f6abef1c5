/*
 * Click handler that shows a toast naming an item, chosen by the index fixed at construction.
 * Indexes 0 and 2 show "Item 1 clicked", indexes 1 and 3 show "Item 2 clicked", and any other
 * index shows "Item 3 clicked". Each branch passes the stored context and a last argument of 0 to
 * ViewHelpers.showToast.
 */
package app.example.ui;

import android.content.Context;
import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    public final int index;
    public final Context context;

    public ItemClickListener(Context context, int index) {
        this.index = index;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Context context;
        switch (this.index) {
            case 0:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Item 1 clicked", 0);
                return;
            case 1:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Item 2 clicked", 0);
                return;
            case 2:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Item 1 clicked", 0);
                return;
            case 3:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Item 2 clicked", 0);
                return;
            // Covers every index other than 0 to 3; for example, 4 or -1 shows "Item 3 clicked".
            default:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Item 3 clicked", 0);

        }
    }
}
