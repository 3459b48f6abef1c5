package app.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A screen that reloads the maintenance state by pull-to-refresh; a failed load ends its
 * loading state and the refresh spinner.
 */
interface MaintenanceRepositoryHost {
    var isLoading: Boolean
    val swipeRefreshLayout: SwipeRefreshLayout?
}
