/*
 * Links the end of a view animation to the next step of a hint's show cycle. For a hint view, the
 * end of the indicator slide starts a fade-out, and the end of that fade-out schedules the next
 * appearance. The kind chosen by the constructor decides how the untyped owner is cast.
 */
package app.hint

import android.view.animation.Animation
import androidx.core.view.ViewCompat
import app.ui3.BaseFragment

class HintAnimationListener
    /**
     * Kind 0 always pairs with a HintView owner and kind 1 with a BaseFragment, so the casts in
     * the callbacks match the constructor that was used.
     */
    private constructor(
        private val kind: Int,
        private val owner: Any
    ) : Animation.AnimationListener {

    constructor(
        hintView: HintView
    ) : this(0, hintView)

    constructor(
        fragment: BaseFragment,
        flag: Boolean
    ) : this(1, fragment)

    override fun onAnimationEnd(animation: Animation) {
        when(kind) {
            0 -> {
                val hintView = owner as HintView
                // A hint dismissed during the slide stays where it is. Otherwise it fades to alpha
                // 0 over fadeOutDuration (900 ms), and the kind 0 animator listener schedules the
                // next appearance.
                if (!hintView.dismissed) {
                    ViewCompat.animate(hintView).alpha(0f)
                        .setDuration(hintView.fadeOutDuration)
                        .setListener(HintAnimatorListener(hintView, 0))
                        .start()
                }
            }
            else -> {
                val fragment = owner as BaseFragment

            }
        }
    }

    override fun onAnimationStart(animation: Animation) {
        when(kind) {
            0 -> {

            }
            1 -> {

            }
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
        when(kind) {
            0 -> {

            }
            1 -> {

            }
        }
    }

}
