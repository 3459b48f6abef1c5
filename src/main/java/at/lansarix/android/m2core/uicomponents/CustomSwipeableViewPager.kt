package at.lansarix.android.m2core.uicomponents

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import app.dialog.SwipeMode

/**
 * Customizable [ViewPager] that allows the horizontal scrolling of the child [View]s to be
 * swiped in a few pre-defined directions.
 *
 * The [SwipeMode] specifies how [ViewPager] should respond to horizontal scrolling.
 */
class CustomSwipeableViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    /**
     * When null, no mode matches and every swipe passes, the same as ALL.
     */
    private var swipeMode: SwipeMode? = null
    /**
     * Both paths use the same check, so a blocked swipe is neither intercepted nor handled.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        if (shouldIntercept(event)) super.onInterceptTouchEvent(event) else false

    override fun onTouchEvent(event: MotionEvent): Boolean =
        if (shouldIntercept(event)) super.onTouchEvent(event) else false

    private var lastTouchX = 0f
    
    fun shouldIntercept(event: MotionEvent): Boolean {
        if (swipeMode == SwipeMode.ALL) {
            return true
        } else if (swipeMode == SwipeMode.NONE) {
            return false
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.x
            return true
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // Measured from the ACTION_DOWN point, not from the previous move. For example, down
            // at 100 and move to 130 gives 30, which RIGHT blocks.
            var diff: Float = event.x - lastTouchX
            if (diff > 0.0f && swipeMode == SwipeMode.RIGHT) {
                return false
            } else if (diff < 0.0f && swipeMode == SwipeMode.LEFT) {
                return false
            }
        }
        return true
    }
}
