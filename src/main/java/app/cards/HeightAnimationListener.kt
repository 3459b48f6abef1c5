/*
 * On each animation frame, writes the animator's current Int value into the view's layout height
 * and requests a layout, so the view resizes as the animation runs.
 */
package app.cards

import android.animation.ValueAnimator
import android.view.View
import android.widget.LinearLayout

class HeightAnimationListener internal constructor(
    view: LinearLayout
) : ValueAnimator.AnimatorUpdateListener {

    private val view: View = view

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val layoutParams = view.layoutParams
        layoutParams.height = valueAnimator.animatedValue as Int
        view.requestLayout()
    }
}
