package app.analytics

import android.app.Activity
import android.os.Parcel
import app.cards.ParcelCreator
import app.util.AppHelper

/**
 * @param screenName The name of the screen
 * @param activity The activity this event originated from
 *
 * Represents a display of a screen for a screen_view event for Analytics, note that a valid [activity],
 * and a non-blank [screenName] must be present for the event to be logged.
 */
internal class ScreenEvent(
    private val screenName: String?
) : BaseAnalyticsEvent() {
    private var activity: Activity? = null

    constructor(screenName: String?, activity: Activity?) : this(screenName) {
        this.activity = activity
    }

    override fun isValid() = !screenName.isNullOrEmpty()

    override fun log() {
        // Local copies let the nullable fields be smart-cast in the checks below.
        val screenName = screenName
        val activity = activity
        // Activity is only set by the secondary constructor, so an event built with the name alone
        // never logs.
        if (screenName != null && activity != null) {
            val flowSafe = AppHelper.analytics()
            // Characters up to space are trimmed, so a blank name passes isValid but is never
            // logged.
            if (screenName.trim { it <= ' ' }.isNotEmpty()) {
                i(LogCategory.M2LogCategoryAnalytics) {
                    flowSafe.firebaseAnalytics.run {
                        setCurrentScreen(activity, screenName, screenName)
                    }
                }
            }
        }
    }

    companion object CREATOR : ParcelCreator(5)

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only the screen name is written; the activity is not parcelled.
        out.writeString(screenName)
    }
}
