/*
 * Routes a click by kind: 0 cancels the owner's dialog, 1 calls dismissAndRun, and any other kind
 * calls openAppSettings; null callbacks do nothing.
 */
package app.dialog

import android.view.View

class DialogClickListener(private val owner: PermissionDialogFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind) {
            0 -> { // close
                owner.dialog?.cancel()
            }
            1 -> { // left
                owner.callbacks?.dismissAndRun()
            }
            else -> { // right
                owner.callbacks?.openAppSettings()
            }
        }
    }
}
