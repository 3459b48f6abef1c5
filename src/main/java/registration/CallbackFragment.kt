/*
 * Installs ActivityHelper(this, 5) as the shared host's back-press handler while this screen is
 * resumed, and clears it again on pause.
 */
package registration

import app.ui.ActivityHelper
import app.ui3.BaseFragment

class CallbackFragment : RegistrationBaseFragment() {
    override fun onPause() {
        super.onPause()

        BaseFragment.activityHost?.backPressHandler = null
    }

    override fun onResume() {
        super.onResume()

        BaseFragment.activityHost?.backPressHandler = ActivityHelper(this, 5)
    }
}
