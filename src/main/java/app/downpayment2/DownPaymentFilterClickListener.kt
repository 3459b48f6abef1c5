/*
 * Handles clicks on the overview screen. Mode 0 opens a single-choice dialog to turn the display
 * of locked down payments on or off. Any other mode opens the detail screen for the fragment's
 * groupId. Without a navigator, mode 0 does nothing.
 */
package app.downpayment2

import android.view.View
import at.lansarix.android.app.ApplicationImpl
import app.dialog.AlertDialogFragment
import app.ui.ActivityHelper
import app.clicks.ButtonClickListener
import app.util.resolveString
import kotlin.jvm.internal.x_2
import de.daldetra.android.meinsws.master.R

internal class DownPaymentFilterClickListener(
	private val owner: DownPaymentFragment,
	private val mode: Int,
) : View.OnClickListener {
	override fun onClick(v: View) {
		when (mode) {
			0 -> {
				// With no navigator the click does nothing.
				owner.findNavigator()?.let { host ->
					val builder = ActivityHelper(22, false)
					val config = AlertDialogFragment()
					builder.fragment = config
					config.layoutRes = R.layout.dialog_down_payment_filter_alert
					builder.setTitle(R.string.m2go_down_payments_r004_overview_change_show_locked_title)
					builder.setMessage(R.string.m2go_down_payments_r004_overview_change_show_locked_text)
					// The items are "on" then "off". Index 1 is preselected only when
					// enabledSubject currently holds false, so true or no value preselects "on".
					builder.setItems(
						listOf(
							resolveString(R.string.m2go_down_payments_r004_overview_change_show_locked_on),
							resolveString(R.string.m2go_down_payments_r004_overview_change_show_locked_off),
						).toTypedArray<CharSequence?>(),
						if ((x_2.p() as ApplicationImpl).getDownPaymentRepository().enabledSubject.value == false) 1 else 0,
						ButtonClickListener(15)
					)
					config.itemSpacing = 0
					builder.setPositiveButton(R.string.m2go_down_payments_r004_overview_change_show_locked_ok)
					host.showDialog(config)
				}
			}
			else -> {
				owner.showDownPaymentDetail(owner.groupId)
			}
		}
	}
}
