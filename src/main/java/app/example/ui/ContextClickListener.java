/*
 * Click handler shared by many example views. Each instance carries an index fixed at
 * construction, and onClick shows the toast message for that index through ViewHelpers. It passes
 * the stored context rather than the clicked view. Indexes 0 to 28 each have their own branch, and
 * any other value, such as 29 or -1, falls to the default message. Several indexes share the same
 * text, so the text alone does not show which index fired.
 */
package app.example.ui;

import android.content.Context;
import android.view.View;

import at.lansarix.android.m2core.uicomponents.example.CardViewExampleView;

public final class ContextClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; values outside 0 to 28 use the default message.
     */
    public final int index;
    public final Context context;

    public ContextClickListener(Context context, int index) {
        this.index = index;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // Each branch sets this from the field and then passes it as both the first and the third
        // argument of showToast.
        Context context;
        switch (this.index) {
            case 0:
                context = this.context;
                // Like most branches, this passes 0 as the last argument; only indexes 1 and 2
                // pass 1.
                ViewHelpers.showToast(context, "$context", context, "Item 2 clicked", 0);
                return;
            case 1:
                context = this.context;
                int defaultVal = CardViewExampleView.DEFAULT_VALUE;
                // This is one of only two branches that pass 1 as the last argument; the other is
                // index 2.
                ViewHelpers.showToast(context, "$context", context, "Primary button clicked", 1);
                return;
            case 2:
                context = this.context;
                defaultVal = CardViewExampleView.DEFAULT_VALUE;
                // Shares the last argument of 1 with index 1, unlike every other branch.
                ViewHelpers.showToast(context, "$context", context, "Hero icon clicked", 1);
                return;
            case 3:
                context = this.context;
                // Indexes 3, 4 and 25 all show this same text.
                ViewHelpers.showToast(context, "$context", context, "VERTRAG WECHSELN click", 0);
                return;
            case 4:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "VERTRAG WECHSELN click", 0);
                return;
            case 5:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "BUTTON SOMEWHERE click", 0);
                return;
            case 6:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "TEXT BUTTON 1 click", 0);
                return;
            case 7:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "TEXT BUTTON 2 click", 0);
                return;
            case 8:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Text button click", 0);
                return;
            case 9:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Link text item click", 0);
                return;
            case 10:
                context = this.context;
                // Indexes 10, 12, 17 and 19 show this text, and indexes 11, 13, 18, 20 and 22 show
                // the matching "Text button 2 click".
                ViewHelpers.showToast(context, "$context", context, "Text button 1 click", 0);
                return;
            case 11:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Text button 2 click", 0);
                return;
            case 12:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Text button 1 click", 0);
                return;
            case 13:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Text button 2 click", 0);
                return;
            case 14:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Click", 0);
                return;
            case 15:
                context = this.context;
                // Indexes 15 and 16 use "clicked", while the nearby text-button branches use
                // "click".
                ViewHelpers.showToast(context, "$context", context, "Text button 1 clicked", 0);
                return;
            case 16:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Text button 2 clicked", 0);
                return;
            case 17:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Text button 1 click", 0);
                return;
            case 18:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Text button 2 click", 0);
                return;
            case 19:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Text button 1 click", 0);
                return;
            case 20:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Text button 2 click", 0);
                return;
            case 21:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Text button click", 0);
                return;
            case 22:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Text button 2 click", 0);
                return;
            case 23:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "LEFT button click", 0);
                return;
            case 24:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "RIGHT button click", 0);
                return;
            case 25:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "VERTRAG WECHSELN click", 0);
                return;
            case 26:
                context = this.context;
                // Indexes 26 and 28 show the same "Item 1 clicked" text, and index 27 adds
                // "default".
                ViewHelpers.showToast(context, "$context", context, "Item 1 clicked", 0);
                return;
            case 27:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Item 1 default clicked", 0);
                return;
            case 28:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Item 1 clicked", 0);
                return;
            // Reached for any index that has no case above, including negatives; for example,
            // index 29 shows "Item 2 default clicked".
            default:
                context = this.context;
                ViewHelpers.showToast(context, "$context", context, "Item 2 default clicked", 0);
        }
    }
}
