/*
 * Applies one of three per-user mappings: it wraps locations into SettingsObservableData, pairs
 * the user with a PostboxFilter, or decides whether a navigation event may be reported.
 */
package app.settings2

import app.core.BaseApplication
import app.customer2.CustomerRecord
import app.model.PostboxFilter
import app.ui3.NavigationEvent
import kotlin.jvm.internal.Lambda

// kind selects which mapping this instance performs on the given user
class SettingsMapper(val user: CustomerRecord, val kind: Int) : Lambda<Any?>(1), (Any?) -> Any?
{
    override fun invoke(p1: Any?): Any?
    {
        when (this.kind)
        {
            0 ->
            {
                return SettingsObservableData(this.user, p1 as List<*>, null)
            }
            1 ->
            {
                return Pair(this.user, p1 as PostboxFilter)
            }
            else ->
            {
                val navigationEvent = p1 as NavigationEvent
                // The result is true only for FRAGMENT_CHANGE or DOCUMENT_VIEW while the user is
                // logged in and reporting is enabled; for example, a DOCUMENT_VIEW for a
                // logged-out user gives false without reaching the app component.
                return (navigationEvent == NavigationEvent.FRAGMENT_CHANGE || navigationEvent == NavigationEvent.DOCUMENT_VIEW) && this.user.isLoggedIn && BaseApplication.getAppComponent().isReportingEnabled
            }
        }
    }
}
