package app.features

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import app.common.PermissionDialogListener
import app.dialog.AlertDialogFragment
import app.prefs.PermissionDialogController

/**
 * Buttons of the dialog shown while network location is off: the right button opens the system's
 * location settings. No permission was requested, so the caller is told it is not granted and
 * asks again later.
 */
class LocationDialogCallbacks(
    private val dialog: AlertDialogFragment,
    private val controller: PermissionDialogController,
    private val activity: Activity,
) : PermissionDialogListener {
    override fun dismissAndRun() {
        dialog.dismissAllowingStateLoss()
        controller.postResult(false)
    }

    override fun openAppSettings() {
        dialog.dismissAllowingStateLoss()
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        controller.postResult(false)
    }
}
