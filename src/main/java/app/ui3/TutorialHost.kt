package app.ui3

import androidx.fragment.app.Fragment
import app.analytics.Attachment as TrackingEvent
import tutorial.TutorialInterface

/**
 * A screen with its own tutorial: it shows the tutorial menu item while the tutorial is off and
 * hands out the tutorial's event when it is started (see x_2.d, x_2.e, x_2.E, x_2.x).
 * Its screens implement [enableTutorial] with x_2.E and [setLoading] with x_2.x.
 */
interface TutorialHost : TutorialInterface
{
    fun hasTutorial(): Boolean

    fun createTutorial(): TrackingEvent

    fun isBackEnabled(): Boolean

    /** Shows the tutorial: from its start when [loading] is true, else as help with back and done. */
    fun setLoading(loading: Boolean)

    /** Switches the tutorial on or off; the screen's menu is hidden while it is on. */
    fun enableTutorial(enable: Boolean)

    fun setMenuVisible(menuVisible: Boolean) {
        (this as? Fragment)?.setMenuVisibility(menuVisible)
    }
}
