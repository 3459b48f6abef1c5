package app.developer

import app.core.BaseApplication

/**
 * Developer options of the running build: the developer playground exists outside release builds.
 */
class DeveloperOptions(val playgroundEnabled: Boolean) {
    companion object {
        /** Read again on every access from the build type. */
        val current: DeveloperOptions
            get() = DeveloperOptions(!BaseApplication.appHolder.getAppInstance().isBuildType("release"))
    }
}
