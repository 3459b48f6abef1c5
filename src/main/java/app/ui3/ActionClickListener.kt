/*
 * Routes clicks from several screens through one listener class: actionId, fixed at construction,
 * picks the action, and each branch casts the untyped target to the type that action expects. The
 * default branch and case 7 work as a pair: the default opens a delete-account confirmation whose
 * OK button is a new listener with actionId 7, which then runs the deletion.
 */
package app.ui3

import android.os.Bundle
import android.view.View
import app.analytics.AnalyticsEvent
import app.builder.DialogBuilder
import app.clicks.ButtonClickListener
import app.core.BaseApplication
import app.dialog.AlertDialogFragment
import app.home.HomeFragment
import app.list.FragmentId
import app.popup.PopupAction
import app.popup.PopupView
import app.postbox.M2GoEditFragmentFactory
import app.prefs.applySchedulers
import at.lansarix.android.app.ApplicationImpl
import app.userdata.AccountInfoFragment
import app.userdata.DeleteAccountCallback
import app.consumption.ResultHandler
import app.userdata.ContactsFragment
import app.userdata.EditContactFragment
import app.userdata.ConnectedUsersFragment as M2GoUserDataConnectedUsersFragment
import de.daldetra.android.meinsws.master.R

/**
 * A mismatch between actionId and the real type of the target shows up only at click time, when
 * the as-cast throws ClassCastException.
 */
class ActionClickListener(private val t: Any, val actionId: Int) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        // Any value other than 0 to 7, negative ones included, falls into the else branch.
        when(actionId)
        {
            0 -> {
                //ZoomDialogFragment
                val t = t as ZoomDialogFragment
                // ZoomDialogFragment wires its toolbar navigation button to actionId 0.
                t.registerHost()
            }
            1 -> {
                //HomeFragment
                val t = t as HomeFragment
                t.startLogin()
            }
            2 -> {
                //PopupView
                val t = t as PopupView
                t.mainActivity.checkNotificationPermission(PopupAction(t, 1))
            }
            3 -> {
                //M2GoUserDataConnectedUsersFragment
                val t = t as M2GoUserDataConnectedUsersFragment
                // The adapter is refreshed only while the session manager reports a customer
                // state; with a null state the click does nothing.
                if(BaseApplication.appHolder.getApplicationBase<ApplicationImpl>().getCustomerSessionManager().getState() != null)
                {
                    t.adapter?.notifyDataSetChanged()
                }
            }
            4 -> {
                //M2GoEditFragmentFactory
                val t = t as M2GoEditFragmentFactory
                // The event is logged before navigating; the factory's fragment must be a
                // ConnectedUsersFragment or the cast throws.
                AnalyticsEvent("user_data_sub_customer_add_start").log()
                (t.fragment as M2GoUserDataConnectedUsersFragment).navigate(FragmentId.FRAGMENT_M2GO_USER_DATA_CONNECTED_ADD_USER)
            }
            5 -> {
                //M2GoEditFragmentFactory
                val p = (t as M2GoEditFragmentFactory).fragment
                if(p is EditContactFragment) {
                    val customer = p.customer
                    val contact = p.contact
                    // Both the customer and the contact are needed for the request; if either is
                    // missing, no progress is shown and nothing is sent.
                    if (customer != null && contact != null)
                    {
                        p.showProgress(
                                R.string.m2go_user_data_r004_8_progress_title_delete,
                                R.string.m2go_user_data_r004_8_progress_text_delete)
                        // The request is keyed by the customer's number and the contact's ID, and
                        // its result goes to a ResultHandler bound to this fragment.
                        val d = BaseApplication.appHolder.getApplicationBase<ApplicationImpl>().getCustomerSessionManager().removeCustomerContact(customer.customerNumber, contact.contactID)
                                .applySchedulers()
                                .subscribe(ResultHandler(12, p, null)::invoke)

                        p.getDisposables().add(d)
                    }
                }
            }
            6 -> {
                //M2GoEditFragmentFactory
                val p = (t as M2GoEditFragmentFactory).fragment
                if(p is ContactsFragment) {
                    // The customer ID travels in the bundle under USER_DATA_CUSTOMER_ID; with no
                    // customer the stored value is null.
                    p.navigate(FragmentId.FRAGMENT_M2GO_USER_DATA_CONTACT_ADD, Bundle().apply { putString("USER_DATA_CUSTOMER_ID", p.customer?.customerId) })
                }
            }
            7 -> {
                //AccountInfoFragment
                val p = t as AccountInfoFragment
                val customer = BaseApplication.appHolder.getApplicationBase<ApplicationImpl>().getCustomerSessionManager().getState()
                // The account deleted is the session's current customer, by username; with no
                // session state the click is a no-op.
                if(customer != null)
                {
                    p.showProgress(
                            R.string.m2go_user_data_r007_4_delete_account_progress_title,
                            R.string.m2go_user_data_r007_4_delete_account_progress_text)

                    // Success and error both go to DeleteAccountCallback instances on the same
                    // fragment, told apart by the second argument.
                    val d = BaseApplication.appHolder.getApplicationBase<ApplicationImpl>().getCustomerSessionManager().deleteAccount(customer.username)
                            .applySchedulers()
                            .subscribe(DeleteAccountCallback(p, 2)::invoke, DeleteAccountCallback(p, 3)::invoke)

                    p.getDisposables().add(d)
                }
            }
            else -> {
                //M2GoEditFragmentFactory
                val p = (t as M2GoEditFragmentFactory).fragment
                if(p is AccountInfoFragment) {
                    // An earlier confirmation dialog is dismissed first so repeated clicks don't
                    // stack dialogs; the new one is stored in confirmDialog so the next click can
                    // dismiss it.
                    p.confirmDialog?.dismiss()

                    // show dialog for delete confirmation
                    val builder = DialogBuilder(22, false)
                    val dialog = AlertDialogFragment()
                    builder.dialog = dialog
                    builder.setTitle(R.string.m2go_user_data_r007_2_delete_account_confirm_title)
                    dialog.cancelable = true
                    builder.setMessage(R.string.m2go_user_data_r007_2_delete_account_confirm_text)
                    // OK re-enters this class with actionId 7, which runs the deletion; cancel
                    // goes to a separate ButtonClickListener.
                    builder.addButton(1, R.string._ok, ActionClickListener(p, 7), true)
                    builder.addButton(0, R.string._cancel, ButtonClickListener(5), true)
                    p.confirmDialog = dialog
                    val fragManager = p.requireActivity().supportFragmentManager
                    dialog.show(fragManager, p.requireActivity().javaClass.name)
                }
            }
        }
    }
}
