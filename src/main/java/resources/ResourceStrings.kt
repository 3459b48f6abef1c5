package resources

import app.core.BaseApplication

/** The app's string resources, read through the running application. */
object ResourceStrings {
    fun getString(resId: Int): String = BaseApplication.appHolder.getString(resId)
}
