/*
 * Shows a grid of image choices in which a selected item swaps its small clickable image for a
 * large one. Assigning items compares the old and new lists through AdapterDiffs, matching rows by
 * id and checking their contents by data-class equality. A click only reports the item to the
 * listener, and the adapter itself changes no selection state.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.daldetra.android.meinsws.master.R
import ui.tips.AdapterDiffs
import kotlin.properties.Delegates

class ImagePickerAdapter(val listener : (ImagePickerItem) -> Unit) : RecyclerView.Adapter<ImageViewHolder>() {

    /**
     * The observer runs after every assignment, so replacing the list is enough to update the
     * rows. Changing an item's fields in place does not trigger it.
     */
    var items : List<ImagePickerItem> by Delegates.observable(listOf()) { _, oldValue, newValue ->
        dispatchDiff(this, oldValue, newValue, { oldItem, newItem -> oldItem.id == newItem.id }, { oldItem, newItem -> oldItem == newItem })
    }

    fun <T> dispatchDiff(adapter: RecyclerView.Adapter<*>,
                         oldList: List<T>,
                         newList: List<T>,
                         compare: (T, T) -> Boolean,
                         compareContent: (T, T) -> Boolean) {
        AdapterDiffs.dispatchDiff(adapter, oldList, newList, compare, compareContent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: ImageViewHolder, position: Int) {
        // A position past the list's end returns without binding, so the holder keeps whatever it
        // last showed.
        val item = items.getOrNull(position)
        if(item == null) {
            return
        }
        val isSelected = item.selected
        val res = item.res

        // A selected item shows only bigImage and gets no new click listener, so clicking it again
        // does not call the listener.
        if(isSelected) {
            viewHolder.image.visibility = View.GONE
            viewHolder.bigImage.visibility = View.VISIBLE
            viewHolder.bigImage.setImageResource(res)
        } else {
            viewHolder.image.visibility = View.VISIBLE
            viewHolder.bigImage.visibility = View.GONE
            viewHolder.image.setImageResource(res)
            viewHolder.image.setOnClickListener {
                listener(item)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ImageViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.dialog_custom_alert_image_picker_item, viewGroup, false)
        return ImageViewHolder(view)
    }
}
