/*
 * Listens for the end of the hint view's alpha animations and starts the next stage of its loop.
 * After a fade-out (kind 0) it queues a delayed fade-in. After a fade-in (any other kind) it
 * slides the indicator image and hands the slide's end to HintAnimationListener, which fades the
 * hint out again. The cycle repeats until the hint is dismissed.
 */
package app.hint

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import androidx.core.view.ViewPropertyAnimatorListener
import com.galrotia.actiontutorials.hints.DelayedTaskRunnable

class HintAnimatorListener(
    private val hintView: HintView,
    private val kind: Int
) : ViewPropertyAnimatorListener {

    override fun onAnimationStart(view: View) {
        when (kind) {
            0 -> {

            }
            1 -> {

            }
        }
    }

    override fun onAnimationEnd(view: View) {
        when (kind) {
            0 -> {
                val task = DelayedTaskRunnable(
                    HintCallback(hintView, 1), 1
                )
                // Removes any queued task before posting the new one, so at most one pending
                // fade-in is held in pendingCallbacks and the list matches what is posted.
                hintView.pendingCallbacks.forEach { hintView.removeCallbacks(it) }
                hintView.pendingCallbacks.clear()
                // The hint stays hidden for showDelay (3000 ms) before HintCallback kind 1 fades
                // it in again.
                hintView.postDelayed(task, hintView.showDelay)
                hintView.pendingCallbacks.add(task)
            }
            else -> {
                val dismissed = hintView.dismissed
                if (!dismissed) {
                    // Type 0 is Animation.ABSOLUTE, so the image moves from its place to 100
                    // pixels to the right, with no vertical motion.
                    val translate = TranslateAnimation(
                        0, 0f,
                        0, 100f,
                        0, 0f,
                        0, 0f
                    )
                    translate.startOffset = hintView.slideStartOffset
                    translate.duration = hintView.slideDuration
                    // Three repeats in reverse mode make four runs (right, back, right, back). The
                    // 350 ms offset plus 4 × 700 ms gives 3150 ms before the end callback.
                    translate.repeatCount = 3
                    translate.repeatMode = Animation.REVERSE
                    translate.interpolator = AccelerateDecelerateInterpolator()
                    translate.setAnimationListener(HintAnimationListener(hintView))

                    val set = AnimationSet(false)
                    set.addAnimation(translate)
                    hintView.indicatorImage.startAnimation(set)
                }
            }
        }
    }

    override fun onAnimationCancel(view: View) {
        when (kind) {

            0 -> {

            }
            1 -> {

            }
        }
    }

}
