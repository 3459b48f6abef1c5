/*
 * Recycler row holder exposing two text views; the constructor leaves both null, so the binding
 * code must assign them before use.
 */
package app.mydevice;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder extends RecyclerView.ViewHolder {

    public TextView primaryText;
    public TextView secondaryText;

    public TextViewHolder(final View view) {
        super(view);
    }
}
