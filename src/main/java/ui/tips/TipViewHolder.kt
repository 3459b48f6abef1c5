/*
 * Holds the views of one tips row, looked up once when the holder is created so each bind only
 * toggles visibility and text. The adapter reference is kept alongside them.
 */
package ui.tips

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.daldetra.android.meinsws.master.R

class TipViewHolder(
    val adapter: TipsAdapter,
    view: View,
) : RecyclerView.ViewHolder(view) {

    val groupTitle: TextView = view.findViewById(R.id.group_title)
    val listItem: LinearLayout = view.findViewById(R.id.list_item)
    val itemTitle: TextView = view.findViewById(R.id.item_title)
    val itemText: TextView = view.findViewById(R.id.item_text)
    val divider = view.findViewById<View>(R.id.devider)
    val holderLayout: LinearLayout = view.findViewById(R.id.holder)

}
