package app.popup

import android.view.View
import app.status.StatusNotificationController

/** The status line shown above the screens: StatusNotificationController under the name its listeners use. */
typealias PopupView = StatusNotificationController

/**
 * Called when the layout transition of the screen container ends: the line keeps the visibility
 * it was shown or hidden with.
 */
fun PopupView.onContainerTransitionEnd() {
    shown = statusView.visibility == View.VISIBLE
}
