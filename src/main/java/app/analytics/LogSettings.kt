package app.analytics

/** Version of the running app, as written into each log line (see buildUserAgentString). */
internal object LogSettings {
    val versionName: String get() = AppInfoProvider.VERSION_NAME_PROVIDER()

    val versionCode: Int get() = AppInfoProvider.VERSION_CODE_PROVIDER()
}
