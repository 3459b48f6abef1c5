package app.ui3

import app.analytics.Attachment as TrackingEvent
import tutorial.TutorialInterface

/**
 * A screen with its own tutorial: it shows the tutorial menu item while the tutorial is off and
 * hands out the tutorial's event when it is started (see x_2.d, x_2.e, x_2.E, x_2.x).
 */
interface TutorialHost : TutorialInterface
{
    fun hasTutorial(): Boolean

    fun createTutorial(): TrackingEvent

    fun isBackEnabled(): Boolean

    fun setLoading(loading: Boolean)

    fun setMenuVisible(menuVisible: Boolean)
}
