/*
 * Works like the variant-1 detail fragment, with the same menu choice, item handling and saved
 * flag, but renders medium-state updates through a MultiActionLambda of kind 3. Errors are routed
 * through ConsumptionErrorHandler2 with variant 1, so they are logged via Logger2 before this
 * fragment's handleError sees them. The subscription is held in the fragment's disposables.
 */
package app.consumption

import app.core.BaseApplication
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import app.list.FragmentId
import app.meter2.Meter2
import app.prefs.applySchedulers
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder

import com.google.android.material.chip.ChipGroup

import de.daldetra.android.meinsws.master.R

class ActualConsumptionSummaryFragment: ActualConsumptionFragment()
{
    var hasMeterReportForToday: Boolean? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
    {
        val app = BaseApplication.instance as ApplicationImpl
        val asc = app.getEstimatedConsumption().dataSource
        // A null counters list counts as 0, so a meter qualifies only with two or more counters; a
        // missing data source or meter list leaves this null as well.
        val hasMeterWithMultipleCounters = asc?.meters?.firstOrNull { m -> (m as Meter2).counters?.size ?: 0 > 1 }
        inflater.inflate(if (hasMeterWithMultipleCounters == null) R.menu.close_only_menu else R.menu.actual_consumption_detail_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        return when (item.itemId)
        {
            R.id.action_exit ->
            {
                trackCondition("")
                true
            }
            R.id.action_filter ->
            {
                navigate(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_FILTER)
                true
            }
            else ->
            {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Null if savedArguments is null, false if the key is missing.
        hasMeterReportForToday = savedArguments?.getBoolean("HAS_METER_REPORT_FOR_TODAY")

        val chips = view.findViewById<ChipGroup>(R.id.activeFilters)
        val listHolder = view.findViewById<CardHolder>(R.id.card_holder_item)

        val app = BaseApplication.instance as ApplicationImpl

        // Unlike the sibling fragment, errors are wrapped in a handler, and its variant 1 adds
        // logging ahead of handleError.
        getDisposables().add((app.getEstimatedConsumption().mediumStatesSubject.applySchedulers()).subscribe(FunctionConsumer(MultiActionLambda(this, chips, listHolder, 3)), FunctionConsumer(ConsumptionErrorHandler2(this, 1))))
    }
}
