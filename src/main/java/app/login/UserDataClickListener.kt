/*
 * Routes clicks on user data rows to screens of the hosting fragment, and screenId chooses the
 * target: 0 is the user name, 1 the password, 2 account deletion and any other value connected
 * users.
 */
package app.login

import android.view.View
import app.analytics.AnalyticsEvent
import app.list.FragmentId
import app.list.M2GoBaseFragment
import app.ui3.ScreenBuilder

class UserDataClickListener(
    private val started: ScreenBuilder,
    private val screenId: Int,
) : View.OnClickListener {

    /**
     * The fragment is looked up through the ScreenBuilder at click time rather than stored, so
     * each click acts on whatever fragment that call returns at that moment.
     */
    override fun onClick(view: View?) {
        when (this.screenId) {
            0 -> {
                // If the fragment is not an M2GoBaseFragment, the click does nothing. Only the user
                // name and password edits log the analytics event.
                val host = started.getFragment() as? M2GoBaseFragment
                if (host != null) {
                    AnalyticsEvent("m2go_login_edit").log()
                    // In every branch, navigation passes no arguments and false as the third
                    // parameter.
                    host.navigate(FragmentId.FRAGMENT_M2GO_USER_DATA_ACCESS_DATA_USER_NAME, null, false)
                }
            }
            1 -> {
                val host2 = started.getFragment() as? M2GoBaseFragment
                if (host2 != null) {
                    AnalyticsEvent("m2go_login_edit").log()
                    host2.navigate(FragmentId.FRAGMENT_M2GO_USER_DATA_ACCESS_DATA_PASSWORD, null, false)
                }
            }
            2 -> {
                val host3 = started.getFragment() as? M2GoBaseFragment
                if (host3 != null) {
                    host3.navigate(FragmentId.FRAGMENT_M2GO_USER_DATA_DELETE_ACCOUNT, null, false)
                }
            }
            else -> {
                // Any screenId other than 0, 1 or 2, including a negative value, opens the
                // connected users screen.
                val host4 = started.getFragment() as? M2GoBaseFragment
                if (host4 != null) {
                    host4.navigate(FragmentId.FRAGMENT_M2GO_USER_DATA_CONNECTED_USERS, null, false)
                }
            }
        }
    }
}
