package app.core

import app.prefs.AppPreferences

/** Service access for views that are not part of a fragment. */
object ServiceLocator {
    /** The app's preference store, which also holds the loaded app configuration. */
    val container: AppPreferences
        get() = BaseApplication.getAppComponent()
}
