/*
 * Shows scan items as rows whose progress indicator becomes a done indicator once the item has a
 * value. Items are held by a ListPropertyObserver delegate bound to this adapter. dispatchDiff
 * passes old and new lists, with identity and content comparators, to AdapterDiffs.submitDiff.
 */
package app.scanner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ListPropertyObserver
import de.daldetra.android.meinsws.master.R
import ui.tips.AdapterDiffs

class ScanSheetAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items by ListPropertyObserver<ScanItem>(emptyList(), 2, this)

    /**
     * Since this is false, values are never written to valueView; rows show only the name and the
     * state.
     */
    private val showValues = false

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Every holder comes from onCreateViewHolder, which always builds a ScanItemViewHolder, so
        // this cast holds.
        val holder = holder as ScanItemViewHolder
        val item = items[position]
        holder.nameView.text = item.name
        val value = item.value
        if (showValues) {
            holder.valueView.text = value
        }

        val doneView = holder.doneView
        val progressView = holder.progressView
        // A null value means the item is still in progress. Any non-null value, even an empty
        // string, counts as done.
        if (value != null) {

            progressView.visibility = View.GONE
            doneView.visibility = View.VISIBLE

        } else {
            progressView.visibility = View.VISIBLE
            doneView.visibility = View.GONE

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.v_ocr_scan_sheet_item, parent, false)

        return ScanItemViewHolder(view)
    }

    /**
     * Works on whatever adapter is passed in, which need not be this one.
     */
    fun dispatchDiff(
        adapter: RecyclerView.Adapter<*>,
        cards: List<ScanItem?>,
        newCards: List<ScanItem?>?,
        compareNames: (oldItem: ScanItem?, newItem: ScanItem?) -> Boolean,
        compareContents: (oldItem: ScanItem?, newItem: ScanItem?) -> Boolean
    ) {
        AdapterDiffs.submitDiff(adapter, cards, newCards, compareNames, compareContents)
    }


}
