/*
 * Base ViewHolder that also implements ItemBinder; the two-argument constructor ignores its type
 * value.
 */
package app.recycler

import android.view.View

abstract class BaseViewHolder : androidx.recyclerview.widget.RecyclerView.ViewHolder, ItemBinder {
    constructor(itemView: View) : super(itemView)
    constructor(itemView: View, type: Int) : super(itemView)
}
