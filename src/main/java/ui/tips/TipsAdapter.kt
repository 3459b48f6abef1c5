/*
 * Shows a flat list of tips in which category rows act as headers for the items after them.
 * Assigning items runs updateItems, which diffs the old list against the new one by id and, with
 * no content predicate, by data-class equality. It then dispatches the changes to this adapter,
 * and binding reads the current list by position.
 */
package ui.tips

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ActivityHelper
import de.daldetra.android.meinsws.master.R
import kotlin.properties.Delegates

class TipsAdapter(
    private val context: Context,
    val listener: ActivityHelper,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<TipsItem> by Delegates.observable(emptyList()) { _, old, new ->
        updateItems(this, old, new, ItemIdEquality)
    }

    fun <OLD, NEW> updateItems(
        adapter: RecyclerView.Adapter<*>,
        oldItems: List<OLD>,
        items: List<NEW>,
        itemsTheSame: (OLD, NEW) -> Boolean,
        contentsTheSame: ((OLD, NEW) -> Boolean)? = null,
    ) {
        adapter.submitDiff(
            oldItems,
            items,
            itemsTheSame,
            contentsTheSame
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TipViewHolder).apply {
            val item = items[position]
            // the divider is only shown when a regular item follows
            val isNextItem = (items.size - 1 > position) && !items[position + 1].isCategory

            if (item.isCategory) {
                groupTitle.apply {
                    visibility = View.VISIBLE
                    text = item.title
                }

                listItem.visibility = View.GONE
                divider.visibility = View.GONE

            } else {
                groupTitle.visibility = View.GONE

                listItem.visibility = View.VISIBLE

                itemTitle.text = item.title

                itemText.text = item.text

                // For example, items [tip A, tip B, category] show a divider under A only, and the
                // last item never gets one.
                if(isNextItem)
                    divider.visibility = View.VISIBLE
                else
                    divider.visibility = View.GONE
            }

            // The listener is set on every bind and captures this item, so a click opens the
            // fragment id of the row as last bound.
            holderLayout.setOnClickListener {
                listener.gotoLocal(item.id)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.item_tips_and_tricks, parent, false)

        return TipViewHolder(
            this,
            view,
        )
    }
}
