/*
 * Builds the two example tab fragments from the static activity host, throwing if that host is
 * null.
 */
package app.example.ui

import kotlin.jvm.internal.buildCardExample

object ExampleTabsProvider : () -> List<TabsFragment> {
    override fun invoke(): List<TabsFragment> {
        return listOf(
                buildCardExample(app.ui3.BaseFragment.activityHost!!, "Example 1.1"),
                buildCardExample(app.ui3.BaseFragment.activityHost!!, "Example 1.2")
        )
    }
}
