/*
 * Runs after the hint overlay's first layout. It places the hint contents using the measured
 * height, nudges the indicator, checks whether the hint was already shown, and if it was not,
 * queues the first fade-in.
 */
package app.hint

import android.view.View
import android.widget.FrameLayout
import app.security.UiHelper
import com.galrotia.actiontutorials.hints.DelayedTaskRunnable

class HintLayoutListener(
    private val anchor: View,
    private val hint: HintView
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {

        // only perform this once, on the first layout
        view.removeOnLayoutChangeListener(this)

        val layoutParams = anchor.layoutParams as FrameLayout.LayoutParams
        // Only the bottom margin changes, to a quarter of the overlay's height: an 800 px overlay
        // gives 200 px, raising the bottom-aligned contents.
        layoutParams.setMargins(
            layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
            view.height / 4
        )
        anchor.layoutParams = layoutParams

        // Shift the indicator image 50px to the left
        hint.indicatorImage.x = hint.indicatorImage.x - 50

        // The flag is read here, after layout, so an already shown hint never starts. Otherwise
        // the first fade-in follows after restartDelay (2000 ms).
        hint.dismissed = UiHelper.isHintShown(hint)

        if (!hint.dismissed) {
            val task = DelayedTaskRunnable(
                HintCallback(hint, 0), 1
            )
            hint.postDelayed(task, hint.restartDelay)
            hint.pendingCallbacks.add(task)
        }
    }

}
