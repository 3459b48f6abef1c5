package app.list

/**
 * A screen that refreshes its data while it is shown (see app.security.startRefreshTimer). The
 * interval of the app's RefreshModule wins; defaultRefreshInterval (seconds, 0 = unset) applies
 * only without one.
 */
interface PollingConfig {
    val defaultRefreshInterval: Long
        get() = 0L
}

typealias LayoutHost = PollingConfig
