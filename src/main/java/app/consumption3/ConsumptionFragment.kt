/*
 * Shows consumption data for the selected customer and location. Two pipelines follow the contact
 * filter store's filterSubject: one runs the remote load with a progress dialog through
 * ConsumptionLoader, and the other turns cached entries into the list through
 * FilterFunction.entriesLoader and UiActionLambda. switchMap drops the inner stream for an earlier
 * filter when a new one arrives.
 */
package app.consumption3

import android.os.Bundle
import android.view.View
import app.core.BaseApplication
import app.login.UiActionLambda
import app.prefs.applySchedulers
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.Observable

class ConsumptionFragment : SharedStateHolder() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears any progress dialog left over from an earlier view before the new load opens its
        // own.
        dismissAllProgress()
        BaseApplication.appHolder.app.getContactFilterStore().filterSubject
            .switchMap { ConsumptionLoader(this, 0)(it) as Observable<Any> }
            .applySchedulers()
            .subscribe(
                { ConsumptionLoader(this, 1)(it) },
                { ConsumptionLoader(this, 2)(it) }
            )
            .apply(getDisposables()::add)
        // Errors here go to loader kind 3, which reports the error but dismisses no progress
        // dialog.
        BaseApplication.appHolder.app.getContactFilterStore().filterSubject
            .switchMap { FilterFunction.entriesLoader(it) as Observable<Any> }
            .applySchedulers()
            .subscribe(
                { UiActionLambda(16, view, this)(it) },
                { ConsumptionLoader(this, 3)(it) }
            )
            .apply(getDisposables()::add)
    }

}
