/*
 * Shows the via-cash filter screen with an options menu whose reset item pushes a LoadState with
 * value true into the mark-date repository's stateSubject and shows a toast. When the view is
 * created, the fragment subscribes to that subject. FilterSwitchHandler case 0 then keeps the
 * switch and title in step, and the shared filter handler logs errors.
 */
package app.jaltanex

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import app.invoice2.SwitchToggleListener
import app.invoice3.entity.LoadState as JaltaNexFilter
import app.meter3.ConsumerAdapter
import app.prefs.UiUtils
import kotlin.jvm.internal.x_2

class JaltaNexFilterFragment : JaltaNexBaseFragment()
{
	override fun onCreate(
		savedInstanceState: Bundle?
	)
	{
		super.onCreate(savedInstanceState)
		// Without this call, onCreateOptionsMenu is never invoked and the reset item does not
		// appear.
		setHasOptionsMenu(true)
	}
	
	override fun onCreateOptionsMenu(
		menu: Menu,
		inflater: MenuInflater
	)
	{
		super.onCreateOptionsMenu(menu, inflater)
		
		//	inflate the menu layout
		inflater.inflate(R.menu.via_cash_wallet_filter_menu, menu)
	}
	
	override fun onOptionsItemSelected(
		item: MenuItem
	): Boolean
	{
		return if (item.itemId == R.id.action_reset)
		{
			//	reset the filter and tell the user
			(x_2.p() as ApplicationImpl).getInvoiceMarkDateRepository().apply {
				val filterSettings = JaltaNexFilter(
					value = true
				)
				// Emitting through the subject, instead of setting the switch directly, lets the
				// subscription from onViewCreated update both the switch and the title.
				stateSubject.onNext(filterSettings)
				(x_2.p() as ApplicationImpl).getDialogs().showToast(
					UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r006_reset_info)
				)
			}
			
			//	handled
			true
		}
		else
		{
			super.onOptionsItemSelected(item)
		}
	}
	
	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?
	)
	{
		super.onViewCreated(view, savedInstanceState)
		
		// The disposable is added to getDisposables(), so the subscription lives with the
		// fragment's disposables.
		val compat = view.findViewById(R.id.onlyOpenSwitch) as SwitchCompat?
		
		getDisposables().add(
			UiUtils.applySchedulers((x_2.p() as ApplicationImpl).getInvoiceMarkDateRepository().stateSubject)
				.subscribe(
					ConsumerAdapter(8, FilterSwitchHandler(compat, 0)),
					ConsumerAdapter(9, FilterErrorLogger.filterErrorHandler)
				)
		)
		
		//	react to the user toggling the switch
		compat?.setOnCheckedChangeListener(
			SwitchToggleListener(2)
		)
	}
}
