package app.callbacks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.common.PermissionDialogListener
import app.prefs.PermissionDialogController

/**
 * Buttons of the dialog shown once a permission has been denied for good: the system will not ask
 * again, so the right button opens the app's page in the system settings, where the user can grant
 * it. Either way the dialog closes and the permission counts as not granted for now.
 */
class SettingsDialogCallbacks(
    private val controller: PermissionDialogController,
    private val activity: Activity,
) : PermissionDialogListener {
    override fun dismissAndRun() {
        controller.dialog?.dismissAllowingStateLoss()
        controller.postResult(false)
    }

    override fun openAppSettings() {
        controller.dialog?.dismissAllowingStateLoss()
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
        controller.postResult(false)
    }
}
