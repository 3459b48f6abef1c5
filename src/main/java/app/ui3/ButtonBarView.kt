package app.ui3

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The bar of up to three buttons (left, centre, right) that ScreenBuilder adds to a screen. The
 * screen puts it at the end of its content, or into its option bar at the bottom.
 */
class ButtonBarView(context: Context) : FrameLayout(context)
{
    // Set once the bar's buttons are inflated and bound.
    var ready: Boolean = false

    /** Moves the bar into [container], taking it out of the one that held it before. */
    fun attach(container: ViewGroup)
    {
        (parent as? ViewGroup)?.removeView(this)
        container.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
