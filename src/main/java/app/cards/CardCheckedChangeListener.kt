package app.cards

import android.view.View
import android.widget.CompoundButton

/**
 * Checked-change listener of a card whose title is a CompoundButton: the checked state is stored
 * as the card's visible flag, then the card's footer listener is called with the button. The mode
 * tells the caller: 0 a child card row, 1 a card item view; both are handled alike.
 */
class CardCheckedChangeListener(
    private val card: Card,
    private val listener: View.OnClickListener?,
    private val button: CompoundButton,
    private val mode: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        card.visible = isChecked
        listener?.onClick(button)
    }
}
