/*
 * Updates the icon section of a TorteToFragment's view. Showing the picked icon makes the delete
 * label visible and hides the add label, and removing it reverses that. Each lookup is null-safe,
 * so a fragment with no view is left unchanged.
 */
package app.supplier

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.daldetra.android.meinsws.master.R

// mode 0 shows the picked icon, any other mode removes it
class IconClickListener(
    val owner: TorteToFragment,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val item = owner.imagePicker?.selectedItem
                // With no selection the click changes nothing.
                if (item != null) {
                    owner.view?.findViewById<ImageView>(R.id.icon_view)
                        ?.setImageResource(item.res)
                    owner.view?.findViewById<TextView>(R.id.icon_delete)?.visibility =
                        View.VISIBLE
                    owner.view?.findViewById<TextView>(R.id.icon_add)?.visibility = View.GONE
                }
            }
            else -> {
                // Clearing both iconResId and the picker selection makes the next save store a
                // null icon. On a loaded fragment it also makes validation require a new icon.
                owner.iconResId = null
                owner.imagePicker?.selectedItem = null
                owner.view?.findViewById<TextView>(R.id.icon_delete)?.visibility = View.GONE
                owner.view?.findViewById<TextView>(R.id.icon_add)?.visibility = View.VISIBLE
                owner.view?.findViewById<ImageView>(R.id.icon_view)
                    ?.setImageResource(R.drawable.no_image)
            }
        }
    }
}
