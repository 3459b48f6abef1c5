/*
 * Builds a picker page that shows the images in a three-column grid and tracks a single selection.
 * setItems may be called before or after createView. The list is stored and handed to the adapter
 * whenever the adapter exists. The click callback changes selection flags on the shared item
 * objects and then redraws every row.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.daldetra.android.meinsws.master.R

class ImagePickerView() : PickerContent {

    private val layoutRes = R.layout.dialog_custom_alert_image_picker
    var selectedItem : ImagePickerItem? = null
    private var adapter : ImagePickerAdapter? = null
    private var items : ArrayList<ImagePickerItem>? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
        // With a non-null parent and no attach flag, inflate attaches the layout and returns the
        // parent, so findViewById searches the parent.
        val view = inflater.inflate(layoutRes, parent)

        val pickerAdapter = ImagePickerAdapter { item ->
            selectedItem?.selected = false
            item.selected = true
            selectedItem = item
            adapter?.notifyDataSetChanged()
        }
        adapter = pickerAdapter
        items?.let {
            pickerAdapter.items = it
        }
        view.findViewById<RecyclerView>(R.id.recycler_view)?.let { recyclerView ->
            val columnCount = 3
            recyclerView.layoutManager = GridLayoutManager(inflater.context, columnCount, RecyclerView.VERTICAL, false)
            recyclerView.adapter = adapter
        }
        return view
    }


    fun setItems(items : ArrayList<ImagePickerItem>) {
        this.items = items
        adapter?.items = items
        // If no item is flagged selected, selectedItem keeps its earlier value.
        this.items?.firstOrNull { it.selected }?.let {
            selectedItem = it
        }
    }
}
