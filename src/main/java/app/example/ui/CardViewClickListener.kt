/*
 * Click listener for the card example view whose index selects the toast text: 0 and 1 for the two
 * buttons, 7 and 2 for items 1 and 2, 3 to 5 for menu items 1 to 3, 6 for the card itself, and any
 * other index a generic menu-item message. Each toast is short, uses the card view's context and
 * ignores which view was clicked.
 */
package app.example.ui

import android.view.View
import android.widget.Toast
import at.lansarix.android.m2core.uicomponents.example.CardViewExampleView

class CardViewClickListener(private val cardView: CardViewExampleView, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                Toast.makeText(cardView.context, "Button 1 clicked", Toast.LENGTH_SHORT).show()
            }
            1 -> {
                Toast.makeText(cardView.context, "Button 2 clicked", Toast.LENGTH_SHORT).show()
            }
            2 -> {
                Toast.makeText(cardView.context, "Item 2 clicked", Toast.LENGTH_SHORT).show()
            }
            3 -> {
                Toast.makeText(cardView.context, "Menu item 1 clicked", Toast.LENGTH_SHORT).show()
            }
            4 -> {
                Toast.makeText(cardView.context, "Menu item 2 clicked", Toast.LENGTH_SHORT).show()
            }
            5 -> {
                Toast.makeText(cardView.context, "Menu item 3 clicked", Toast.LENGTH_SHORT).show()
            }
            6 -> {
                Toast.makeText(cardView.context, "Card clicked", Toast.LENGTH_SHORT).show()
            }
            7 -> {
                Toast.makeText(cardView.context, "Item 1 clicked", Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(cardView.context, "Menu item clicked", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
