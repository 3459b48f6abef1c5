package app.analytics

import android.app.Activity
import android.app.Dialog
import androidx.fragment.app.Fragment
import app.log.Logger2

/**
 * A screen that loads its content once its view is set up (BaseFragment and BaseDialogFragment call
 * [loadContent] then) and that reports itself as a screen_view event (see UiHelper.createTrackingInfo).
 */
interface ContentLoader {

    /** Loads the screen's content; by default the screen has nothing to load. */
    fun loadContent() {}

    /** The dialog the screen shows above its content, if any; UiHelper.dismissOptionalDialog closes it. */
    fun optionalDialog(): Dialog? = null

    /** The name under which the screen is tracked: the screen's class name. */
    fun screenName(): String? = javaClass.simpleName

    /** The activity the screen is shown in, or null while it is not attached. */
    fun currentActivity(): Activity? = (this as? Fragment)?.activity

    /** Logs that the screen event lacks its name or activity. */
    fun logMissingScreen() {
        Logger2.log(javaClass.simpleName, LogCategory.M2LogCategoryAnalytics, "screen event without screen name or activity", null)
    }
}
