package app.cards

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Gesture listener that starts dragging the card on a long press
 */
class LongPressStarter(
    private val owner: CardsFragment,
    private val viewHolder: CardViewHolder
) : GestureDetector.SimpleOnGestureListener() {
    /**
     * Returning true lets the touch listener consume ACTION_DOWN, so later events still arrive and
     * onLongPress can fire.
     */
    override fun onDown(e: MotionEvent): Boolean {
        // Return true to indicate we handled this
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        owner.touchHelper.startDrag(viewHolder)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
}
