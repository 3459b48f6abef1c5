/*
 * Handles the buttons on a remind overview card. Mode 0 opens the down-payment list; any other
 * mode logs payment_change and opens the check screen. Both pass the group id, and the group index
 * when known, in a Bundle under keys specific to the target screen.
 */
package app.downpayment2

import android.os.Bundle
import android.view.View
import app.analytics.AnalyticsEvent
import app.list.FragmentId

internal class DownPaymentClickListener2(
	private val owner: DownPaymentRemindFragment,
	private val groupId: String,
	private val groupIndex: Int?,
	private val mode: Int,
) : View.OnClickListener {
	override fun onClick(v: View) {
		when (mode) {
			0 -> {
				val bundle = Bundle().apply {
					putString("DOWN_PAYMENT_LIST_GROUP_ID", groupId)
					// A null index is left out of the bundle rather than stored.
					if (groupIndex != null) {
						putInt("DOWN_PAYMENT_LIST_GROUP_INDEX", groupIndex)
					}
				}
				owner.navigate(FragmentId.FRAGMENT_M2GO_DOWN_PAYMENT_LIST, bundle)
			}
			else -> {
				AnalyticsEvent("payment_change").log()

				val bundle = Bundle().apply {
					putString("DOWN_PAYMENT_CHECK_GROUP_ID", groupId)
					if (groupIndex != null) {
						putInt("DOWN_PAYMENT_CHECK_GROUP_INDEX", groupIndex)
					}
				}
				owner.navigate(FragmentId.FRAGMENT_M2GO_DOWN_PAYMENT_CHECK, bundle)
			}
		}
	}
}
