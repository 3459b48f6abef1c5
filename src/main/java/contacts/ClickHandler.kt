/*
 * Dispatches one of five click actions by the integer mode, casting target and payload to the
 * types that mode expects. Mode 0 passes a contact entry to its adapter's onItemClick. Modes 1 and
 * 2 run a listener, then dismiss a dialog. Mode 3 shows progress, sends a removal request for a
 * customer number and stores the subscription. Any other mode pushes a customer filter and opens
 * the user data screen.
 */
package contacts

import android.os.Bundle
import android.view.View
import app.auth.CustomerResponseHandler
import app.auth.ListSwitchFunction
import app.customer2.Customer
import app.customer2.CustomerAndLocationFilter
import app.dialog.AlertDialogFragment
import app.dialog.ButtonConfig
import app.list.FragmentId
import app.login.ResponseCallback
import app.prefs.UiUtils
import app.ui.ActivityHelper
import app.userdata.ConnectedUsersFragment
import app.userdata.IndexedBiConsumer
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.ContactEntry
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class ClickHandler(
	val mode: Int,
	val target: Any?,
	val payload: Any?
): View.OnClickListener {
	/**
	 * A target or payload of the wrong type for the mode throws ClassCastException at click time,
	 * not at construction.
	 */
	override fun onClick(v: View?) {
		when (mode) {
			0 -> {
				val adapter = target as ContactsAdapter
				val item = payload as ContactEntry
				adapter.onItemClick?.invoke(item)
			}

			1 -> {
				val config = target as ButtonConfig
				val dialog = payload as AlertDialogFragment
				// The button's listener runs before the dialog is dismissed; with a null listener
				// the dialog is still dismissed.
				config.onClickListener?.onClick(v)
				UiUtils.dismissSafely(dialog)
			}

			2 -> {
				val listener = target as View.OnClickListener
				val helper = payload as ActivityHelper
				listener.onClick(v)
				UiUtils.dismissSafely(helper.dialog as AlertDialogFragment)
			}

			3 -> {
				val fragment = target as ConnectedUsersFragment
				val customerNumber = payload as String
				fragment.showProgress(
					R.string.m2go_user_data_r006_1_progress_title,
					R.string.m2go_user_data_r006_1_progress_text
				)
				// getState() must be non-null here, or the !! throws before any request is sent.
				val navigationService = (x_2.p() as ApplicationImpl).getCustomerSessionManager()
				val request = SIVClient
					.removeConnectedCustomers(
						navigationService.getState()!!.username,
						customerNumber
					)
					.flatMap(
						ListSwitchFunction(
							20,
							CustomerResponseHandler(
								navigationService, customerNumber, 6
							)
						) as Function<Any?, SingleSource<Any>>
					)
				val disposable = UiUtils.applySchedulers(request)
					.subscribe(
						IndexedBiConsumer(
							ResponseCallback(fragment, 13),
							8
						)
					)
				fragment.getDisposables().add(disposable)
			}

			else -> {
				val customer = target as Customer
				val fragment = payload as ConnectedUsersFragment
				(x_2.p() as ApplicationImpl).getContactFilterStore().pushFilter(
					CustomerAndLocationFilter(customer, null)
				)
				fragment.navigate(
					FragmentId.FRAGMENT_M2GO_USER_DATA,
					Bundle().apply { putString("USER_DATA_CUSTOMER_ID", customer.customerId) }
				)
			}
		}
	}
}
