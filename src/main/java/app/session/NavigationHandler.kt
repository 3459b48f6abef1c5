/*
 * Single-argument callback whose kind decides how a value reaches the activity. Kinds 0 and 1 show
 * a fragment. Kinds 2 and 4 start the navigator's maintenance handling when the state reports
 * maintenance. Kind 3 checks for an app update when online with the flag set. Kind 5 handles the
 * feature prompt, and any other kind clears the pending feature once its key is available.
 */
package app.session

import app.core.BaseApplication
import app.core.MainActivityBase
import app.dialog.AlertDialogFragment
import app.list.MaintenanceState
import app.ui3.BaseFragment
import app.ui3.FeatureKey
import app.update.AppUpdateChecker
import at.lansarix.android.app.ApplicationImpl
import connection.ConnectionState
import kotlin.jvm.internal.Lambda

class NavigationHandler(
        private val activity: MainActivityBase,
        private val kind: Int) :
    Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(target: Any?) {
        when(kind) {
            0, 1 -> activity.showFragment(target as BaseFragment)
            2, 4 -> {
                val state = target as MaintenanceState
                // A state whose isMaintenance is false is ignored; this branch never ends
                // maintenance.
                if (state.isMaintenance) {
                    activity.fragmentNavigator.onMaintenanceStarted()
                }
            }
            3 -> {
                val state = target as Pair<ConnectionState, Boolean>
                // Both conditions must hold: an ONLINE pair with false, or true while not ONLINE,
                // skips the update check.
                if (state.first == ConnectionState.ONLINE && state.second) {
                    val applicationImpl =
                            (BaseApplication.appHolder.getAppInstance()
                                    as ApplicationImpl)
                    val checker =
                            applicationImpl.cacheService.value as AppUpdateChecker
                    checker.checkForUpdate(activity)
                }
            }
            5 -> {
                activity.handleFeaturePrompt()
            }
            else -> {
                val featureKey = target as FeatureKey
                val appInstance = BaseApplication.appHolder.getAppInstance()
                // If the feature is not available, the pending feature and its dialog stay as they
                // are.
                if (appInstance.createFeatureRegistry().isAvailable(featureKey)) {
                    // The pending feature holds the AlertDialogFragment to dismiss.
                    if (activity.pendingFeature != null) {
                        if (activity.pendingFeature!!.dialog != null) {
                            (activity.pendingFeature!!.dialog as AlertDialogFragment).dismiss()
                        }
                    }
                    if (activity.pendingFeature != null) {

                        if (activity.pendingFeature!!.dialog != null) {
                            (activity.pendingFeature!!.dialog as AlertDialogFragment).dismiss()
                        }
                    }
                    // Clearing pendingFeature after the dismissal means that a later available key
                    // finds no dialog left to close.
                    activity.pendingFeature = null
                }
            }
        }
    }
}
