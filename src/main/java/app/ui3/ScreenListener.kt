package app.ui3

import android.view.View
import android.widget.LinearLayout

/**
 * Told by a FirstTimeSetupFragment about each layout it has inflated into its content, so that a
 * screen built by ScreenBuilder can fill the rows it added (texts, switches, links).
 */
interface ScreenListener
{
    fun onItemBound(layoutId: Int, view: View?, parentContainer: LinearLayout, parentFragment: FirstTimeSetupFragment, position: Int)
}
