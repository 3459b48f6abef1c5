package app.modules

/**
 * An app module that sets how often the app's data is refreshed while it is in front.
 */
interface RefreshModule {
    /** The refresh interval in seconds; null or zero or less means unset. */
    val refreshInterval: Long?
}
