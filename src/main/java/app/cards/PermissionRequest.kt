/*
 * Carries either a permission prompt or a card. The four-argument constructor stores a permission
 * name and a PermissionDialogController for requestPermission. The Card constructor stores the
 * card and a fixed sub-item layout, which CardItemView reads.
 */
package app.cards

import android.content.Context

import androidx.fragment.app.FragmentActivity

import app.core.BaseApplication
import app.dialog.DialogTask
import app.prefs.PermissionDialogController
import app.prefs.PreferenceStore

import de.daldetra.android.meinsws.master.R

class PermissionRequest : DialogTask {

    val context: Context
    val target: Any?
    var permission: Any? = null
    val layoutRes: Int

    constructor(
        layoutRes: Int,
        activity: FragmentActivity,
        permission: String,
        controller: PermissionDialogController
    ) {
        this.context = activity
        this.target = controller
        this.permission = permission
        this.layoutRes = layoutRes
    }

    constructor(context: Context, card: Card) {
        this.context = context
        this.target = card
        this.layoutRes = R.layout.v_cardview_item_home_screen_subitem
    }

    override fun requestPermission() {
        BaseApplication.appHolder.getAppInstance()
        BaseApplication.getAppComponent()
        // Needs the four-argument constructor: this cast and the controller cast below require the
        // permission String and the controller target.
        val permission = permission as String
        // ensure that we won`t do it again
        PreferenceStore.putBoolean2("not_first_time_permission_check$permission", true)
        // show permission dialog
        val layoutRes = layoutRes
        val card = target as PermissionDialogController
        val context = context
        val activity = context as FragmentActivity
        // The dialog is created and shown on the UI thread. The controller keeps the activity, the
        // dialog and the visible flag, and the permission name is also the dialog's fragment tag.
        activity.runOnUiThread {
            // layoutRes holds the text that explains the request; a required permission offers no cancel
            val dialog = card.createDialog(activity.getString(layoutRes), permission, !card.required)
            card.activity = activity
            card.dialog = dialog
            card.dialogVisible = true
            dialog.show(activity.supportFragmentManager, permission)
        }
    }

    override fun notifyCardChanged() {
        val card = target as PermissionDialogController
        (context as FragmentActivity).runOnUiThread(
            androidx.fragment.app.d(card, 13)
        )
    }
}
