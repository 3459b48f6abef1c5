package app.permissions

import android.content.pm.PackageManager
import app.core.MainActivity
import app.core.PendingAction

/**
 * A permission result that arrived while fragments could not be committed; run replays it the way
 * MainActivity.onRequestPermissionsResult handles it at once.
 */
class PermissionResults(
    private val grantResults: IntArray,
    private val requestCode: Int,
    private val activity: MainActivity
) : PendingAction {
    override fun run() {
        if (requestCode == 1 || requestCode == 4 || requestCode == 5 || requestCode == 7) {
            activity._permissionCheck.postResult(grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }
}
