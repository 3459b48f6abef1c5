package app.login

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import de.daldetra.android.meinsws.master.R

/**
 * Mode 0 applies the selected icon; any other mode clears it. The delete and add buttons are
 * always shown opposite to each other.
 */
class IconToggleListener(val owner: UserDisplayCodeEditFragment, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when(mode) {
            0 -> {
                with(owner) {
                    // With no selected item, the click changes nothing.
                    contentProvider?.selectedItem?.let { item ->
                        // set icon in view
                        val iconView = this.view?.findViewById<ImageView>(R.id.icon_view)
                        // iconResId is not set in this mode; only the view shows the icon.
                        iconView?.setImageResource(item.res)

                        // adjust delete button visibility
                        val deleteButton = this.view?.findViewById<TextView>(R.id.icon_delete)
                        deleteButton?.visibility = View.VISIBLE

                        // adjust add button visibility
                        val addButton = this.view?.findViewById<TextView>(R.id.icon_add)
                        addButton?.visibility = View.GONE
                    }
                }
            }
            else -> {
                with(owner) {
                    // The stored id and the provider's selection are both cleared, so neither
                    // keeps the old icon.
                    iconResId = null
                    contentProvider?.selectedItem = null

                    // adjust delete button visibility
                    val deleteButton = this.view?.findViewById<TextView>(R.id.icon_delete)
                    deleteButton?.visibility = View.GONE

                    // adjust add button visibility
                    val addButton = this.view?.findViewById<TextView>(R.id.icon_add)
                    addButton?.visibility = View.VISIBLE

                    // set default icon in view
                    val iconView = this.view?.findViewById<ImageView>(R.id.icon_view)
                    iconView?.setImageResource(R.drawable.no_image)
                }
            }
        }
    }
}
