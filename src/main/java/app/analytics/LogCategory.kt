package app.analytics

/**
 * Category of a log line; its name leads the line (see UiHelpers.buildUserAgent).
 */
enum class LogCategory {
    M2LogCategoryGeneral,
    M2LogCategoryAnalytics,
    M2LogCategoryNetwork,
    M2LogCategoryPermission,
    M2LogCategoryReport,
    M2LogCategoryUI
}
