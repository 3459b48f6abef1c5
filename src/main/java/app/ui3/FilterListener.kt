package app.ui3

/**
 * A list screen whose content follows a date filter: told to load its list again when the filter
 * was changed or cleared.
 */
interface FilterListener
{
    fun reloadWithDateFilter(forceReload: Boolean)
}
