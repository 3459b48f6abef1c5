/*
 * Turns a swipe on a connected-user row into a confirmation dialog instead of deleting the row at
 * once. Only a ConnectedUserViewHolder with a non-null customer number gets a dialog; any other
 * swipe returns early. The dialog cannot be cancelled, so the user must press cancel, which goes
 * to FragmentButtonListener, or OK, which passes the swiped customer number to the ClickHandler.
 */
package app.userdata

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import contacts.ConnectedUserViewHolder
import contacts.ClickHandler as CustomerActionListener
import de.daldetra.android.meinsws.master.R
import app.builder.DialogBuilder
import ui.FragmentButtonListener
import app.prefs.SwipeToDeleteCallback

class SwipeDeleteCallback(
    val fragment: ConnectedUsersFragment,
    activity: FragmentActivity
) : SwipeToDeleteCallback(activity) {

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val customer = (viewHolder as? ConnectedUserViewHolder)?.customerNumber ?: return

        // The result is unused; requireContext throws if the fragment is detached, which stops the
        // swipe before any dialog is built.
        fragment.requireContext()

        val builder = DialogBuilder(22, false)
        builder.setTitle(R.string.m2go_user_data_r006_1_dialog_title)
        builder.setMessage(R.string.m2go_user_data_r006_1_dialog_text)
        builder.dialog?.isCancelable = false
        builder.addButton(0, R.string.m2go_user_data_r006_1_dialog_cancel, FragmentButtonListener(fragment, 3))
        builder.addButton(1, R.string.m2go_user_data_r006_1_dialog_ok, CustomerActionListener(3, fragment, customer))
        builder.show(fragment.parentFragmentManager, "M2GoFragmentProgressDialog")
    }
}
