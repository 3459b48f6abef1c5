/*
 * Saves the passed flag under the disableLogin preference each time this function object is
 * invoked.
 */
package app.prefs

import app.core.BaseApplication

object DisableLoginToggle : (Boolean) -> Unit {
    override operator fun invoke(value: Boolean) {
        BaseApplication.getAppComponent()
        PreferenceStore.putBoolean2("disableLogin", value)
    }
}
