package androidx.fragment.app

import app.mydevice.DeviceInfoFragment
import app.prefs.PermissionDialogController

/**
 * Deferred UI steps of the app, picked by kind: 11 ends the pull-to-refresh of the device info
 * screen, 13 closes the permission explanation of a controller after its card changed.
 */
class d(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            11 -> (target as DeviceInfoFragment).swipeRefresh?.isRefreshing = false
            else -> {
                val controller = target as PermissionDialogController
                controller.dialog?.dismissAllowingStateLoss()
                controller.dialogVisible = false
            }
        }
    }
}
