package app.cards

import android.app.Activity
import androidx.core.app.ActivityCompat
import app.common.PermissionDialogListener
import app.prefs.PermissionDialogController

/**
 * Buttons of the dialog that explains a permission before it is requested: the left one closes
 * the dialog and reports the permission as not granted, the right one closes it and asks the
 * system for the permission; the answer arrives in the activity's onRequestPermissionsResult
 * under [requestCode].
 */
class PermissionDialogCallbacks(
    private val requestCode: Int,
    private val activity: Activity,
    private val permission: String,
    private val controller: PermissionDialogController,
) : PermissionDialogListener {
    override fun dismissAndRun() {
        controller.dialog?.dismissAllowingStateLoss()
        controller.postResult(false)
    }

    override fun openAppSettings() {
        controller.dialog?.dismissAllowingStateLoss()
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }
}
