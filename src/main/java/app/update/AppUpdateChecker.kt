/*
 * Checks Google Play for an app update and reacts in two ways to the same update-info task. One
 * success listener starts a flexible in-app update when the installed version is more than one day
 * stale, an update is available and the flexible type is allowed. It records that request in
 * updateRequested and appUpdateInfo. The other success listener hands the info, together with this
 * checker and the activity, to ScreenActions.
 */
package app.update

import app.core.MainActivityBase
import app.ui2.ScreenActions

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdateChecker {

    var appUpdateInfo: AppUpdateInfo? = null
    /**
     * Assigned only by checkForUpdate, so reading it before the first check throws.
     */
    lateinit var appUpdateManager: AppUpdateManager

    var updateRequested = false

    fun checkForUpdate(activity: MainActivityBase) {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(activity)
        // Task that delivers the current update info.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask
            .addOnSuccessListener { result ->
                // Checks that the platform will allow the specified type of update.
                result.run {
                    // The staleness must exceed one day. A value of 1 does not prompt, while 2
                    // does, and an unknown staleness (null) never does.
                    if (clientVersionStalenessDays() != null && clientVersionStalenessDays()!! > 1
                        && updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                    ) {
                        updateRequested = true
                        appUpdateInfo = this
                        appUpdateManager.startUpdateFlow(
                            this,
                            activity,
                            AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE)
                        )
                    }
                }
            }
            .addOnFailureListener {
                // A failed lookup is only printed. Neither listener then starts any update flow.
                it.printStackTrace()
            }
        // The mandatory update: opens the update screen when the update is urgent enough
        appUpdateInfoTask.addOnSuccessListener { ScreenActions(1, this, activity).invoke(it) }
    }
}
