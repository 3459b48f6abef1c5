/*
 * Reads a check group id and an optional group index from the fragment arguments, then loads the
 * chart once the view exists. Loading subscribes to the contact filter store's contracts. Each
 * emission passes through a confirmation step and the cash value mapper and is handed to a screen
 * action bound to the view. A progress dialog is shown from subscription until each event arrives,
 * and errors go to showError. The companion's findCheckValue is the lookup that
 * ConsumptionSumCalculator uses to select partials.
 */
package app.downpayment2

import android.os.Bundle
import android.view.View
import app.auth.ConfirmationHandler
import app.core.BaseApplication
import app.postbox.FunctionConsumer
import app.postbox2.RxMapper
import app.prefs.applySchedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import app.ui2.ScreenActions
import at.lansarix.android.app.ApplicationImpl
import consumption.ActualConsumptionEntry
import de.daldetra.android.meinsws.master.R
import app.downpayment.PartialDownPayment2
import app.meter2.EnergyType

open class DownPaymentDetailFragment : AbstractDownPaymentFragment() {
    /**
     * This stays null when the argument is absent, which keeps "no index" distinct from index 0.
     */
    var groupIndex: Int? = null

    /**
     * This stays empty when the argument is absent.
     */
    var groupId = ""

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("DOWN_PAYMENT_CHECK_GROUP_ID")?.let { groupId = it }
        // The key is checked first because Bundle.getInt returns 0 for a missing key.
        if (arguments?.containsKey("DOWN_PAYMENT_CHECK_GROUP_INDEX") == true) {
            groupIndex = arguments?.getInt("DOWN_PAYMENT_CHECK_GROUP_INDEX")
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadChart(view, false)
    }

    /**
     * Each call adds a new subscription to the disposables. Because of switchMap, a new contracts
     * emission cancels the previous inner load. The progress dialog is dismissed on every
     * emission, error or completion.
     */
    fun loadChart(view: View, swipe: Boolean) {
        (BaseApplication.appHolder.application as ApplicationImpl).getContactFilterStore().contracts
            .doOnSubscribe { showProgress(R.string.m2go_down_payments_r004_loading_progress_title, R.string.m2go_down_payments_r004_loading_progress_text) }
            .switchMap(RxMapper(8, ConfirmationHandler(swipe, this)) as Function<Any?, Observable<Any?>>)
            .switchMap(RxMapper(9, DownPaymentMapper.cashValueMapper) as Function<Any?, Observable<Any?>>)
            .applySchedulers()
            .doOnEach { dismissAllProgress() }
            .subscribe(FunctionConsumer(9, ScreenActions(8, view, this)), Consumer<Throwable> { throwable ->
                showError(throwable)
            })
            .also(getDisposables()::add)
    }

    companion object {
        /**
         * Returns the suggested monthly payment of the first partial in the entry for this energy
         * type whose medium name matches. It returns null if the map, the entry, its partials, a
         * match or the payment is missing.
         */
        fun findCheckValue(map: Map<EnergyType, ActualConsumptionEntry?>?, partial: PartialDownPayment2) : Double? {
            return map?.get(partial.energyType)?.partials?.firstOrNull { it.mediumName == partial.mediumName }?.suggestedMonthlyPayment
        }
    }
}
