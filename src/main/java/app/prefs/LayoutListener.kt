package app.prefs

import android.view.View
import android.view.ViewTreeObserver

/**
 * Waits for the next layout pass after a view's content changed, then lays the view out once more
 * so that its card takes the new size, and removes itself.
 */
class LayoutListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        view.requestLayout()
    }
}
