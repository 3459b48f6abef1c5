/*
 * Animation listener that, after a fragment's entering animation ends, sets the main activity's
 * status notification to the opposite of the fragment's pendingRefresh flag.
 */
package app.core

import android.view.animation.Animation
import app.ui3.BaseFragment
import de.daldetra.android.meinsws.master.R

class FragmentAnimationListener(
    val showing: Boolean,
    val fragment: BaseFragment,
    val animResId: Int
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) { }

    override
    fun onAnimationEnd(animation: Animation)
    {
        if(showing)
        {
            val app = BaseFragment.mainActivity
            val statusNotification = app?.statusNotification

            // Passes only when shown equals pendingRefresh, so the update below always flips it;
            // for example, both true makes it hidden. A missing notification also passes but is
            // stopped by the null check below.
            if (statusNotification == null || statusNotification.shown == fragment.pendingRefresh) {
                if (animResId == R.anim.pop_enter || animResId == R.anim.enter || animResId == R.anim.enter_from_left || animResId == R.anim.enter_from_right) {
                    val notification = BaseFragment.mainActivity?.statusNotification

                    if (notification != null) {
                        notification.shown = !fragment.pendingRefresh
                        notification.applyVisibility()
                    }
                }
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation) { }
}
