/*
 * Adds a reset action to the actual consumption filter screen and subscribes to the medium state
 * subject of the estimated consumption. Reset rebuilds the medium states, emits them on the
 * subject and confirms with a toast.
 */
package app.consumption

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import app.login.ActionDispatcher
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R

/**
 * The filter fragment for the actual consumption with a menu action to reset the filter.
 */
class ConsumptionFilterFragment : ActualConsumptionFragment() {
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.actual_consumption_filter_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_reset -> {
                (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getEstimatedConsumption().let {
                    val states = it.buildMediumStates()
                    // Emitting on the subject reaches every subscriber, including this fragment's
                    // own subscription from onViewCreated.
                    it.mediumStatesSubject.onNext(states)
                }

                (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDialogs().showToast(UiUtils.toDisplayString(R.string.m2go_actual_consumption_r007_reset_info))

                // Returning true marks the item as handled, and other items fall through to the
                // base class.
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Each emitted state list is passed to an ActionDispatcher with mode 7, and the subscription
     * is held in the fragment's disposables.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observe the filter state.
        getDisposables().add(UiUtils.applySchedulers((kotlin.jvm.internal.x_2.p() as ApplicationImpl).getEstimatedConsumption().mediumStatesSubject)
                .subscribe(FunctionConsumer(ActionDispatcher(this, 7))))
    }

    /** The rows of the medium switches go into the screen's content container. */
    fun getFilterContainer(): LinearLayout = getContentContainer()
}
