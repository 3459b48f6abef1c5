/*
 * Click listener for the bottom sheet's tiles: indexes 0 to 2 toast Tile 1 to Tile 3 and any other
 * index toasts Tile 4, each short and in the fragment's context.
 */
package app.example.ui

import android.view.View
import android.widget.Toast

class TileClickListener(private val fragment: BottomSheetFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> Toast.makeText(fragment.context, "Tile 1 click", Toast.LENGTH_SHORT).show()
            1 -> Toast.makeText(fragment.context, "Tile 2 click", Toast.LENGTH_SHORT).show()
            2 -> Toast.makeText(fragment.context, "Tile 3 click", Toast.LENGTH_SHORT).show()
            else -> Toast.makeText(fragment.context, "Tile 4 click", Toast.LENGTH_SHORT).show()
        }
    }
}
