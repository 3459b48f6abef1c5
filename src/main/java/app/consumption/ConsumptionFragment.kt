/*
 * Once the view exists, reads the data source from the estimated consumption store and starts
 * loading only if one is present. In that case it shows a progress indicator and subscribes to the
 * contract stream of the contact filter store. Each emission goes through switchMap, so a newer
 * emission replaces the mapping of an older one, and UiUtils then sets the schedulers. The two
 * consumers are passed in subscribe's order: first the handler for items, then the handler for
 * errors. The subscription is added to the fragment's disposables, and a null data source means no
 * progress and no loading.
 */
package app.consumption

import android.os.Bundle
import android.view.View

import app.consumption2.ConsumptionEntry
import app.core.BaseApplication
import app.login.ResultMapper
import app.login.UiActionLambda
import app.prefs.UiUtils

import at.lansarix.android.app.ApplicationImpl

import de.daldetra.android.meinsws.master.R

/**
 * The consumption fragment.
 */
class ConsumptionFragment: ActualConsumptionFragment()
{
    // Members
    //--------

    var dataSource: ConsumptionEntry? = null


    //region Setup
    //------------

    override fun onViewCreated(view: View, b: Bundle?)
    {
        // The base class sets up first, so the option bar and progress helpers below can be used.
        super.onViewCreated(view, b)

        val application: ApplicationImpl = BaseApplication.instance as ApplicationImpl

        // The result of this call is not used here; the source is read again further down.
        application.getEstimatedConsumption()

        // Hide the option bar
        this.setOptionBarVisible(
            false
        )

        // Render the results (if possible)
        this.dataSource = application.getEstimatedConsumption().dataSource

        // With no data source the method ends here, with no progress shown and no subscription
        // made.
        if (this.dataSource != null) {
            this.showProgress(
                R.string.m2go_consumption_r004_1_loading_progress_title,
                R.string.m2go_consumption_r004_1_loading_progress_text
            )

            // Load the contracts and route the results into the listeners below
            application.getContactFilterStore()
                .run {
                    // run returns the contracts stream itself, which the chain below then
                    // transforms.
                    this.contracts
                }
                .switchMap(
                    ResultMapper(12, ConsumptionFunction(this, 0))
                )
                .let {
                    UiUtils.applySchedulers(it)
                }
                .subscribe(
                    FunctionConsumer(5, UiActionLambda(4, this, view)),
                    FunctionConsumer(6, ConsumptionFunction(this, 1))
                )
                .let {
                    // Adding the subscription to the fragment's disposables ties its lifetime to
                    // the fragment.
                    this.getDisposables().add(it)
                }
        }
    }

    //endregion
}
