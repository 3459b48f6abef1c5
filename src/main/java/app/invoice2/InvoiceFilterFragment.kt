/*
 * Edits the shared invoice filter held by the filter repository through a year range slider, a
 * switch_only_opened switch and holders for invoice type and payment type choices. Listeners on
 * these views write changes into the repository's filterSubject. Subscriptions on that subject and
 * on the list and payment subjects feed values back into the views. Continuous subscriptions go
 * into getDisposables(), while one-shot reads use firstOrError to take only the current filter. A
 * reset menu action restores the default filter state.
 */
package app.invoice2

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.work.impl.model.a_2
import app.consumption.FunctionConsumer
import app.consumption.MultiActionLambda
import app.login.ActionDispatcher
import app.login.ErrorHandler
import app.login.ResultMapper
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import com.google.android.material.slider.RangeSlider
import de.daldetra.android.meinsws.master.R
import filter.FilterRepository
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.Calendar
import java.util.Date
import app.core.BaseApplication

class InvoiceFilterFragment : BaseInvoiceFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the reset action from invoice_filter_menu appears and onOptionsItemSelected is
        // called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.invoice_filter_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for the reset action to mark it handled. Other items go to the superclass.
        return if (item.itemId == R.id.action_reset) {
            val store = (BaseApplication.instance as ApplicationImpl).getFilterRepository()

            store.filterSubject.onNext(FilterRepository.defaultFilterState())
            (BaseApplication.instance as ApplicationImpl).getDialogs().showToast(
                UiUtils.toDisplayString(R.string.m2go_invoices_r008_reset_info))

            // When the view or slider is missing, the reset still counts as handled but the slider
            // is not refreshed.
            val slider = view?.findViewById<RangeSlider>(R.id.year_filter) ?: return true

            // Reads the filter once after the reset so the slider can follow the default state.
            UiUtils.applySchedulers((BaseApplication.instance as ApplicationImpl).getFilterRepository().filterSubject.firstOrError())
                .subscribe(FunctionConsumer(
                    15,
                    ActionDispatcher(slider, 10)
                ))

            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<SwitchCompat>(R.id.switch_only_opened)
            .setOnCheckedChangeListener(SwitchToggleListener(0
            ))

        val yearSlider = view.findViewById<RangeSlider>(R.id.year_filter)

        if (yearSlider != null) {
            yearSlider.setLabelFormatter(a_2(
                3
            ))
            val now = Calendar.getInstance()
            now.time = Date()
            val currentYear = now.get(Calendar.YEAR)
            (BaseApplication.instance as ApplicationImpl).getFilterRepository()
            // The slider covers the current year and the four before it. For a current year Y the
            // range is Y-4 to Y, and both thumbs start at Y until the stored filter arrives.
            yearSlider.valueFrom = (currentYear - 4).toFloat()
            yearSlider.valueTo = currentYear.toFloat()
            yearSlider.values = listOf(yearSlider.valueTo, yearSlider.valueTo)

            // Takes only the current filter, once. RangeSliderBinder sets the thumbs from its
            // years before it attaches the change listener, so this first positioning does not
            // write back.
            UiUtils.applySchedulers((BaseApplication.instance as ApplicationImpl).getFilterRepository().filterSubject.firstOrError())
                .subscribe(FunctionConsumer(
                    11, RangeSliderBinder(
                        yearSlider
                    )
                ))

            // The labels year_0 to year_4 name the years from the current one back to the slider's
            // lower bound.
            val yearText0 = view.findViewById<TextView>(R.id.year_0)
            yearText0?.text = "$currentYear"

            val yearText1 = view.findViewById<TextView>(R.id.year_1)
            yearText1?.text = "${currentYear - 1}"

            val yearText2 = view.findViewById<TextView>(R.id.year_2)
            yearText2?.text = "${currentYear - 2}"

            val yearText3 = view.findViewById<TextView>(R.id.year_3)
            yearText3?.text = "${currentYear - 3}"

            val yearText4 = view.findViewById<TextView>(R.id.year_4)
            yearText4?.text = "${currentYear - 4}"
        }

        val filterTypeHolder = view.findViewById<LinearLayout>(R.id.filter_type_holder)

        // Stays subscribed for every filter change and is kept in getDisposables().
        getDisposables().add(UiUtils.applySchedulers((BaseApplication.instance as ApplicationImpl).getFilterRepository().filterSubject)
            .subscribe(FunctionConsumer(
                12, InvoiceRequestFunction.INVOICE_COUNT_TITLE
            )))
        // Each list emission is flat-mapped, and the result goes to a consumer given
        // filterTypeHolder, the view and this fragment. The cast makes ResultMapper fit flatMap's
        // parameter type.
        getDisposables().add(UiUtils.applySchedulers((BaseApplication.instance as ApplicationImpl).getFilterRepository().listSubject
                .flatMap(ResultMapper(
                    17, InvoiceRequestFunction.TYPE_MAPPER
                ) as Function<Any, Observable<Any>>))
            .subscribe(FunctionConsumer(
                13, MultiActionLambda(
                    filterTypeHolder, 5, view,
                    this
                )
            )))

        val filterPaymentTypeHolder = view.findViewById<LinearLayout>(R.id.filter_payment_type_holder)

        // Same pattern for payment types, delivering results to filterPaymentTypeHolder.
        getDisposables().add(UiUtils.applySchedulers((BaseApplication.instance as ApplicationImpl).getFilterRepository().paymentSubject
                .flatMap(ResultMapper(
                    18, InvoiceRequestFunction.TYPE_LIST_MAPPER
                ) as Function<Any, Observable<Any>>))
            .subscribe(FunctionConsumer(
                14, ErrorHandler(
                    7, filterPaymentTypeHolder,
                    this
                )
            )))
    }

}
