/*
 * Checked-change callback for the card example view that shows a short toast naming the item and
 * its new state, with index 0 reporting Item 1 and any other index Item 2, in the card view's
 * context.
 */
package app.example.ui

import android.widget.Toast
import at.lansarix.android.m2core.uicomponents.example.CardViewExampleView

class CardCheckChangeHandler(private val cardView: CardViewExampleView, private val index: Int) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        when (index) {
            0 -> {
                val status = if (checked) "is checked" else "is unchecked"
                Toast.makeText(cardView.context, "Item 1 $status", Toast.LENGTH_SHORT).show()
            }
            else -> {
                val status = if (checked) "is checked" else "is unchecked"
                Toast.makeText(cardView.context, "Item 2 $status", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
