package app.scanner

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.daldetra.android.meinsws.master.R

/**
 * Holds the views for an item that is rendered in the ScanSheetAdapter.
 * Contains views for item name,value,progressbar and done icon
 */
class ScanItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * View holding the scan item's name
     */
    val nameView: TextView

    /**
     * View holding the scan item's value
     */
    val valueView: TextView

    /**
     * ScanItem progress bar
     */
    val progressView: View

    /**
     * ScanItem done state
     */
    val doneView: View

    /**
     * Looks up the four views once per holder so binding never searches the hierarchy again; the
     * item layout must define itemName, itemValue, progress and done.
     */
    init {
        nameView = view.findViewById(R.id.itemName)
        valueView = view.findViewById(R.id.itemValue)
        progressView = view.findViewById(R.id.progress)
        doneView = view.findViewById(R.id.done)
    }
}
