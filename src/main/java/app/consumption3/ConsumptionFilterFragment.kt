/*
 * Shows the consumption filter screen and keeps it in step with the repository's filterState
 * subject. The options menu offers a reset, which publishes a copy of the current filter with the
 * selected types and the start and end years cleared; possibleTypes is kept. When the view is
 * created, two subscriptions follow filterState: one updates the activity title and the other
 * rebuilds the custom_content layout through UiActionLambda. Both subscriptions go into the shared
 * disposables.
 */
package app.consumption3

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import app.core.BaseApplication
import app.list.Dialogs
import app.login.UiActionLambda
import app.prefs.UiUtils
import app.prefs.applySchedulers
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R

class ConsumptionFilterFragment : SharedStateHolder() {
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.consumption_filter_menu, menu)
    }

    /**
     * Returns true only for the reset item; every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.action_reset) {
            BaseApplication.appHolder.app.getConsumptionRepository().filterState
                .also {
                    // If filterState has no value yet, nothing is emitted, but the reset toast is
                    // still shown.
                    it.getValue()
                        ?.also { consumptionFilter ->
                            it.onNext(
                                consumptionFilter.copy(
                                    selectedTypes = emptyList(),
                                    possibleTypes = consumptionFilter.possibleTypes,
                                    selectedStartYear = null,
                                    selectedEndYear = null,
                                )
                            )
                        }
                }
            // The returned Dialogs object is not used; the toast goes through the static
            // Dialogs.showToast.
            BaseApplication.appHolder.app.getDialogs()
            Dialogs.showToast(text = UiUtils.toDisplayString(R.string.m2go_consumption_r008_reset_info))
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the layout has no custom_content LinearLayout, neither subscription is made, so
        // neither the title nor the filter UI follows filterState.
        view.findViewById<LinearLayout>(R.id.custom_content)
            ?.also { ll ->
                BaseApplication.appHolder.app.getConsumptionRepository().filterState
                    .applySchedulers()
                    .subscribe { FilterFunction.titleUpdater(it) }
                    .apply(getDisposables()::add)
                // Each emission, including one from a reset, reaches both subscribers, so the
                // title and the filter views update together.
                BaseApplication.appHolder.app.getConsumptionRepository().filterState
                    .applySchedulers()
                    .subscribe { UiActionLambda(14, ll, this)(it) }
                    .apply(getDisposables()::add)
            }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call Android does not call onCreateOptionsMenu, and the reset item would
        // not appear.
        setHasOptionsMenu(true)
    }
}
