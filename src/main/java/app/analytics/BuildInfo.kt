package app.analytics

/** The build of the running app, as reported to analytics. */
interface BuildInfo {
    val buildNumber: Int
        get() = AppInfoProvider.VERSION_CODE_PROVIDER()
}
