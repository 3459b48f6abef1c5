/*
 * Reacts to filter emissions by setting the optional switch's checked state and rewriting the
 * host's toolbar title. Case 0 reads a LoadState's value and formats the via-cash filter title.
 * Any other case reads a ContractFilter's onlyOngoing flag and formats the contract filter title.
 * In both cases the format argument is 1 when the flag is true and 0 otherwise, and updateState
 * runs after setTitle.
 */
package app.jaltanex

import androidx.appcompat.widget.SwitchCompat
import at.lansarix.android.app.ApplicationImpl
import app.ui3.BaseFragment
import app.contract.ContractFilter
import app.invoice3.entity.LoadState as JaltaNexFilter
import app.prefs.UiUtils
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2
import de.daldetra.android.meinsws.master.R

class FilterSwitchHandler(
	val compat: SwitchCompat?,
	val caseIndex: Int
) : Lambda<Unit>(1), (Any?) -> Unit
{
	/**
	 * Syncs the [SwitchCompat] with the emitted filter and shows the current
	 * filter state in the toolbar title.
	 */
	override fun invoke(
		p1: Any?
	)
	{
		when (caseIndex)
		{
			0 -> {
				val b2 = p1 as JaltaNexFilter?
				compat?.isChecked = b2!!.value
				
				//	update the toolbar title
				BaseFragment.activityHost?.apply {
					val value = UiUtils.toDisplayString(
						R.string.m2go_via_cash_wallet_r006_fragment_filter_title
					)
					val app = x_2.p() as ApplicationImpl
					val filter = app.getInvoiceMarkDateRepository().stateSubject.value
					// The title argument comes from the repository subject's current value, not
					// from p1, so a null subject value gives 0.
					setTitle(String.format(value, if (filter?.value == true) 1 else 0))
					updateState()
				}
			}
			else -> {
				val d1 = p1 as ContractFilter?
				compat?.isChecked = d1!!.onlyOngoing
				
				//	update the toolbar title
				BaseFragment.activityHost?.apply {
					val value = UiUtils.toDisplayString(
						R.string.m2go_contracts_r004_filter_title
					)
					val app = x_2.p() as ApplicationImpl
					val filter = app.getContractRepository().filterState.value
					setTitle(String.format(value, if (filter?.onlyOngoing == true) 1 else 0))
					updateState()
				}
			}
		}
	}
}
