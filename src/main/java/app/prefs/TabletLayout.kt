package app.prefs

import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import app.core.MainActivityBase
import de.daldetra.android.meinsws.master.R
import java.util.WeakHashMap

object TabletLayout {
    /**
     * Both maps are keyed by the view whose values they hold, so the values saved for a view are there to
     * restore it later. The keys are weak, so the views of a destroyed activity are not kept.
     */
    val savedBackgrounds: WeakHashMap<ViewGroup, Drawable> = WeakHashMap()
    val savedPaddings: WeakHashMap<ViewGroup, Pair<Int, Int>> = WeakHashMap()

    fun applyTabletLayout(
        mainActivity: MainActivityBase?,
        homeScreenRoot: ViewGroup,
        scrollableContainer: ViewGroup
    ) {
        if (mainActivity == null) {
            return
        }
        val defaultDisplay = mainActivity.windowManager.defaultDisplay
        val screenSize = Point()
        defaultDisplay.getRealSize(screenSize)
        val contentSize = UiUtils.dpToPx(660)
        // Only tablets are changed; on other devices the container keeps its layout untouched.
        if (mainActivity.isTablet) {
            scrollableContainer.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The container is narrowed only when the screen is wider than 660dp content plus
            // 22dp. It then gets a fixed width of 682dp with 11dp padding on each side.
            if (screenSize.x > contentSize + UiUtils.dpToPx(22)) {
                val contentSideSpace = UiUtils.dpToPx(11)

                // The original side paddings and backgrounds are saved the first time they are replaced, so the
                // narrow-screen branch can restore them.
                val firstApply = scrollableContainer !in savedPaddings
                if (firstApply) {
                    savedPaddings[scrollableContainer] = Pair(scrollableContainer.paddingLeft, scrollableContainer.paddingRight)
                }
                scrollableContainer.setPadding(contentSideSpace, scrollableContainer.paddingTop, contentSideSpace, scrollableContainer.paddingBottom)

                scrollableContainer.layoutParams.width = UiUtils.dpToPx(22) + contentSize
                if (firstApply && scrollableContainer.background != null) {
                    savedBackgrounds[scrollableContainer] = scrollableContainer.background!!
                }
                scrollableContainer.setBackgroundResource(R.drawable.homescreen_tablet_background)
                if (firstApply && homeScreenRoot.background != null) {
                    savedBackgrounds[homeScreenRoot] = homeScreenRoot.background!!
                }
                homeScreenRoot.setBackgroundResource(R.drawable.homescreen_tablet_window_background)
            } else {
                // Values are restored only if they were saved earlier; otherwise the current ones
                // are kept.
                if (savedBackgrounds[scrollableContainer] != null) {
                    scrollableContainer.background = savedBackgrounds[scrollableContainer]
                }
                if (savedPaddings[scrollableContainer] != null) {
                    scrollableContainer.setPadding(savedPaddings[scrollableContainer]!!.first, scrollableContainer.paddingTop, savedPaddings[scrollableContainer]!!.second, scrollableContainer.paddingBottom)
                    homeScreenRoot.background = savedBackgrounds[homeScreenRoot]
                }
                scrollableContainer.requestLayout()
            }
        }
    }
}
