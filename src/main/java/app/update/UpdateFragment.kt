/*
 * Switches the main activity's app-bar home icon to a close icon while this setup screen is
 * visible, and clears it when the screen pauses. Both methods call updateState only when the icon
 * actually changes.
 */
package app.update

import app.ui.ActivityHelper
import app.ui3.BaseFragment
import app.ui3.FirstTimeSetupFragment

import de.daldetra.android.meinsws.master.R

class UpdateFragment : FirstTimeSetupFragment() {

    override fun onPause() {
        super.onPause()

        BaseFragment.mainActivity?.apply {
            if (homeIndicatorRes != null) {
                homeIndicatorRes = null
                updateState()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        BaseFragment.mainActivity?.apply {
            // A new back-press handler tied to this fragment is installed on every resume.
            backPressHandler = ActivityHelper(this@UpdateFragment, 2)

            // Skips the refresh when the close icon is already set.
            if (homeIndicatorRes == null || homeIndicatorRes != R.drawable.ic_appbar_close) {
                homeIndicatorRes = R.drawable.ic_appbar_close
                updateState()
            }
        }
    }

}
