package app.downpayment2

import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.cards.CardContainerView
import app.downpayment.DownPayment2
import app.prefs.setupSchedulers
import app.prefs.toDisplayString
import app.ui2.ScreenActions
import app.widget.NumberStepperView
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.button.TextButton
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import io.reactivex.Observable
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2

/**
 * Detail screen for one down payment. It keeps the loaded model in currentPayment and the edited
 * one in newPayment, and allows saving only when they differ: by total in simple mode, or by any
 * partial total in extended mode.
 */
class DownPaymentDetailFragment2 : AbstractDownPaymentFragment()
{
    var customerNumber : String? = null

    var currentPayment : DownPayment2? = null

    var newPayment : DownPayment2? = null

    var rootView : CardContainerView? = null

    val collapsibleViews : ArrayList<CardContainerView> = ArrayList()

    var stepper : NumberStepperView? = null

    /** The sum fields of the partial payment cards, in card order */
    val partialSumFields : ArrayList<NumberStepperView> = ArrayList()

    val pendingActions : ArrayList<(() -> (Unit))> = ArrayList()

    var detailGroupId = ""

    var toast : Toast? = null

    /*
     * Lifecycle methods
     */

    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Without this argument, detailGroupId stays an empty string.
        this.arguments?.getString("DOWN_PAYMENT_DETAIL_GROUP_ID")?.let {
            detailGroupId = it
        }
    }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Each filter change loads the detail data of this group. switchMap drops a load still
        // running when a newer change arrives. The subscription ends with the fragment's
        // disposables.
        this.getDisposables().add(
            (x_2.p() as ApplicationImpl).getContactFilterStore().filterSubject
                .switchMap { DownPaymentLoader(this, 0).invoke(it) as Observable<*> }
                .setupSchedulers()
                .subscribe(
                    { result -> ScreenActions.updateView(view, this, result) },
                    { throwable -> ScreenActions.showError(this, throwable = throwable) },
                ),
        )
    }

    /*
     * View mode handling
     */

    /**
     * Switch view to simple mode
     */
    fun switchToSimpleMode()
    {
        /*
         * Toggle view visibility
         */
        this.collapsibleViews.forEach {
            it.visibility = View.GONE
        }

        /*
         * Update steppers
         */
        this.stepper?.setButtonsVisible(true)
        // Simple mode shows the plain value with step buttons. Extended mode shows a
        // number-formatted value that can't be edited.
        this.stepper?.valueFormatter = ValueFormatters.PLAIN_VALUE_FORMATTER
        // Setting the current value again makes the new formatter take effect. A missing value
        // falls back to 0.0.
        this.stepper?.setValue(this.stepper?.value ?: 0.0, false)
        this.stepper?.editable = true
        this.stepper?.updateVisibility()

        /*
         * Re-display the expand button
         */
        val expandButton = this.rootView?.findViewById<TextButton>(R.id.expand_button)

        // The expand button is visible only in simple mode. Extended mode hides it again.
        expandButton?.visibility = View.VISIBLE

        /*
         * Store view mode in the user profile
         */
        (x_2.p() as ApplicationImpl).getDownPaymentRepository().viewMode = ViewMode.Simple

        /*
         * Update button visibilities
         */
        this.updateChangeState()
    }

    /**
     * Switch view to extended mode
     */
    fun switchToExtendedMode()
    {
        /*
         * Toggle view visibility
         */
        this.collapsibleViews.forEach {
            it.visibility = View.VISIBLE
        }

        /*
         * Update steppers
         */
        this.stepper?.setButtonsVisible(false)
        this.stepper?.valueFormatter = ValueFormatters.NUMBER_FORMAT_VALUE_FORMATTER
        this.stepper?.setValue(this.stepper?.value ?: 0.0, true)
        this.stepper?.editable = false
        this.stepper?.updateVisibility()

        /*
         * Hide the simple list
         */
        this.rootView?.findViewById<M2SimpleList>(R.id.M2SimpleList)?.visibility = View.GONE

        /*
         * Hide and relabel the expand button
         */
        val expandButton = this.rootView?.findViewById<TextButton>(R.id.expand_button)

        expandButton?.let {
            it.visibility = View.GONE
            // The label is set while the button is hidden, so it is already in place when simple
            // mode shows the button again.
            it.text = toDisplayString(R.string.m2go_down_payments_r005_expand)
        }

        /*
         * Store view mode in the user profile
         */
        (x_2.p() as ApplicationImpl).getDownPaymentRepository().viewMode = ViewMode.Extended

        /*
         * Update button visibilities
         */
        this.updateChangeState()
    }

    /**
     * Update current change state
     */
    fun updateChangeState()
    {
        val currentModel : DownPayment2? = this.currentPayment
        val newModel : DownPayment2? = this.newPayment

        // Without both models there is nothing to compare, so saving stays off.
        if (currentModel == null || newModel == null)
        {
            this.disableButtons()
        }
        else if (getViewMode() == ViewMode.Simple)
        {
            // Simple mode compares only the overall totals. Equal totals mean nothing to save.
            if ((this.currentPayment == null) || (this.newPayment == null) || (this.currentPayment!!.total == this.newPayment!!.total))
            {
                this.disableButtons()
            }
            else
            {
                this.enableButtons()
            }
        }
        else
        {
            /*
             * Enable saving as soon as one partial payment differs
             */
            val payments = currentModel.partialDownPayments

            var somethingChanged = false

            // If the loaded model has no partial list, nothing counts as changed and saving stays
            // off.
            if (payments != null)
            {
                run {
                    // Partials are paired by index. If the new model has no partial list, its side
                    // reads as null, which counts as a change.
                    payments.forEachIndexed { index, original ->
                        if (original.total != this.newPayment?.partialDownPayments?.get(index)?.total)
                        {
                            somethingChanged = true

                            // Stops at the first differing partial, since one difference is enough
                            // to allow saving.
                            return@run
                        }
                    }
                }
            }

            if (somethingChanged)
            {
                this.enableButtons()
            }
            else
            {
                this.disableButtons()
            }
        }
    }

    /*
     * Companion  object
     */

    companion object
    {
        /**
         * Show the minimum sum toast
         */
        @JvmStatic
        fun showMinSumToast(fragment : DownPaymentDetailFragment2, currentSum : Double, minimumSum : Double)
        {
            // Cancels the previous toast so repeated limit hits show only the latest message
            // instead of queueing.
            fragment.toast?.cancel()

            // The arguments are the range's minimum, then its maximum (in both toasts); each string
            // names its own limit.
            fragment.toast = (x_2.p() as ApplicationImpl).getDialogs().showToast(String.format(toDisplayString(R.string.m2go_down_payments_r005_detail_sum_min), currentSum, minimumSum))
        }

        /**
         * Show the maximum sum toast
         */
        @JvmStatic
        fun showMaxSumToast(fragment : DownPaymentDetailFragment2, currentSum : Double, maximumSum : Double)
        {
            fragment.toast?.cancel()

            fragment.toast = (x_2.p() as ApplicationImpl).getDialogs().showToast(String.format(toDisplayString(R.string.m2go_down_payments_r005_detail_sum_max), currentSum, maximumSum))
        }

        /**
         * The currently set view mode
         */
        @JvmStatic
        fun getViewMode() : ViewMode = (x_2.p() as ApplicationImpl).getDownPaymentRepository().viewMode
    }
}
