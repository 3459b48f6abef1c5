package contacts

import android.view.View
import app.prefs.UiUtils
import app.userdata.ConnectedUsersFragment
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2

/**
 * The OK button of the remove dialog of the connected users (U12): removes the swiped customer
 * from the login and reloads the connected customers, which refreshes the list.
 */
class CustomerActionListener(
    private val kind: Int,
    private val fragment: ConnectedUsersFragment,
    private val customerNumber: String
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val manager = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
        val loginName = manager.getState()?.username ?: return
        fragment.showProgress(R.string.m2go_user_data_r006_1_progress_title, R.string.m2go_user_data_r006_1_progress_text)
        fragment.getDisposables().add(
            UiUtils.applySingleSchedulers(
                SIVClient.removeConnectedCustomers(loginName, customerNumber).flatMap { manager.loadConnectedCustomers() }
            ).subscribe(
                { fragment.dismissFirstProgress() },
                { error ->
                    fragment.dismissFirstProgress()
                    // The swiped row comes back when the removal failed.
                    fragment.adapter?.notifyDataSetChanged()
                    fragment.showError(error)
                }
            )
        )
    }
}
