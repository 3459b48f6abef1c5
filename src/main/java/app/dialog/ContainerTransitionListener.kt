/*
 * Notifies the popup view when a layout transition ends on the view whose id is container;
 * transition starts and all other views are ignored.
 */
package app.dialog

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import app.popup.PopupView
import app.popup.onContainerTransitionEnd
import de.daldetra.android.meinsws.master.R

class ContainerTransitionListener(private val callback: PopupView) : LayoutTransition.TransitionListener {
    override fun startTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
    }

    override fun endTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
        if (view.id == R.id.container) {
            callback.onContainerTransitionEnd()
        }
    }
}
