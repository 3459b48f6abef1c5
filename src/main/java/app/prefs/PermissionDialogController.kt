/*
 * Builds the permission alert dialog and passes its yes/no outcome to a FragmentCallbacks
 * listener. Results are posted to the activity's UI thread, so activity and callbacks must be set
 * before a result arrives. Cancelling the dialog counts as a refusal.
 */
package app.prefs

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.analytics.LogCategory
import app.analytics.Logger2
import app.core.BaseApplication
import app.dialog.PermissionDialogFragment
import app.ui3.BaseDialogFragment
import de.daldetra.android.meinsws.master.R

class PermissionDialogController : DialogInterface.OnCancelListener {
    var activity: FragmentActivity? = null
    var callbacks: FragmentCallbacks? = null
    var dialog: BaseDialogFragment? = null
    var required: Boolean = false
    var dialogVisible: Boolean = false

    /**
     * Any exception thrown by the listener is logged under the permission category and swallowed,
     * so a failing callback never reaches the caller.
     */
    fun invokeCallback(result: Boolean) {
        try {
            val callback = this.callbacks
            if (callback != null) {
                callback.onPermissionResult(result)
            }
        } catch (e: Exception) {
            Logger2.log("c0", LogCategory.M2LogCategoryPermission, "Exception during permission callback invokation!", e)
        }
    }

    /**
     * If no activity is attached, the result is dropped, because there is no UI thread to run the
     * callback on.
     */
    fun postResult(result: Boolean) {
        val activity = this.activity
        if (activity != null) {
            activity.runOnUiThread { invokeCallback(result) }
        }
    }

    /**
     * With showCancelButton the dialog offers no/yes buttons. Otherwise the left button text stays
     * null and only an OK button is shown. The controller registers itself as the cancel listener,
     * so dismissing the dialog posts false.
     */
    fun createDialog(
        message: String,
        permission: String,
        showCancelButton: Boolean
    ): PermissionDialogFragment {
        val cancelButtonString =
            if (showCancelButton) BaseApplication.appHolder.getResourceString(R.string._no) else null
        val okButtonString =
            BaseApplication.appHolder.getResourceString(if (showCancelButton) R.string._yes else R.string._ok)
        val titleString = BaseApplication.appHolder.getResourceString(R.string.alert_permission_title)
        val fragment = PermissionDialogFragment()
        fragment.setArguments(
            Bundle().apply {
                putInt("arg_layout", R.layout.permission_alert_dialog)
                putString("arg_title", titleString)
                putString("arg_permission", permission)
                putString("arg_description", message)
                putString("arg_leftbuttontext", cancelButtonString)
                putString("arg_rightbuttontext", okButtonString)
            }
        )
        fragment.dismissPending = false
        fragment.showToolbar()
        fragment.cancelListener = this
        return fragment
    }

    override fun onCancel(dialogInterface: DialogInterface) {
        postResult(false)
    }
}
