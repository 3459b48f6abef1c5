/*
 * Drives a chain of Lottie animations through a shared Ref slot. onAnimationStart replaces the
 * slot with the resource to play next, and onAnimationEnd loads and plays whatever the slot holds,
 * so each end triggers the next start. A null slot stops the chain.
 */
package app.example.ui

import android.animation.Animator
import com.airbnb.lottie.LottieAnimationView
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.Ref

class LottieAnimatorListener constructor(    val state: Ref.ObjectRef<Int?>,
    val view: LottieAnimationView
) : Animator.AnimatorListener {

    override fun onAnimationStart(p0: Animator) {
        val currentAnimation = state.element

        // Advance the sequence transmission -> upload -> download -> check
        when (currentAnimation) {
            R.raw.download -> {
                state.element = R.raw.check
            }

            R.raw.upload -> {
                state.element = R.raw.download
            }

            R.raw.transmission -> {
                // repeatCount is set to 1 here and reset to 0 only in the else branch, so upload
                // and download run with it still at 1.
                view.repeatCount = 1
                state.element = R.raw.upload
            }

            else -> {
                // Reached when check starts, since check has no successor: the slot becomes null
                // and the following end plays nothing.
                view.repeatCount = 0
                state.element = null
            }
        }
    }

    override fun onAnimationCancel(p0: Animator) {
    }

    override fun onAnimationEnd(p0: Animator) {
        // Schedule next animation if available
        state.element?.let { next ->
            view.setAnimation(next)
            view.playAnimation()
        }
    }

    override fun onAnimationRepeat(p0: Animator) {
    }
}
