/*
 * Gathers six mapping steps in one enum, with each entry's private type code selecting a branch in
 * invoke. apply lets the same entries serve as RxJava functions, where `!!` rejects a null result.
 * The branches turn a response body into a stream, write the active filter count into the host
 * title, and build filter and billing streams from the filter repository, which they read from the
 * application singleton.
 */
package app.invoice2

import at.lansarix.android.app.ApplicationImpl
import app.core.BaseApplication
import app.ui3.activityHost
import app.auth.AccountRequests
import app.auth.GeneralState
import app.customer2.CustomerAndLocationFilter
import app.invoices.BillingRequestLambda
import app.invoices.BillingSettingsMapper
import app.invoices.RepositoryAction
import app.login.ResultMapper
import app.login.UiActionLambda
import app.postbox2.RxMapper
import app.prefs.applySchedulers
import app.prefs.toDisplayString
import app.supplier.DispatchFunction
import invoices.InvoicePaymentType
import invoices.InvoiceType
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import java.util.LinkedList

/**
 * Branches are picked by the type number, not by the entry; codes 0 to 4 have their own branch and
 * 5 falls to else.
 */
enum class InvoiceRequestFunction(private val type: Int) : Function1<Any?, Any?>, io.reactivex.functions.Function<Any, Any>
{

    BYTE_STREAM(0),
    INVOICE_COUNT_TITLE(1),
    TYPE_MAPPER(2),
    TYPE_LIST_MAPPER(3),
    FILTER_MAPPER(4),

    BILLING_MAPPER(5);

    /** The same mapping for Rx map and flatMap, which carry no nulls. */
    override fun apply(t: Any): Any = invoke(t)!!

    /**
     * Runs the mapping of this entry
     *
     * @param t The value to map
     *
     * @return The mapped value
     */
    override fun invoke(t: Any?): Any?
    {
        return when (type)
        {
            // Any input other than a ResponseBody throws ClassCastException.
            0    ->
            {
                (t as ResponseBody).byteStream()
            }

            // Ignores t entirely and works only on the current activity host, if there is one.
            1    ->
            {
                activityHost?.also { host ->

                    // Counts the active filter criteria
                    val invoiceCount = (BaseApplication.instance as ApplicationImpl).getFilterRepository().filterSubject.value?.let { value ->

                        value.filteredTypes.size + (if (value.onlyOpened) 1 else 0) +
                            (if (value.endYear - value.startYear != 4) 1 else 0) + value.filteredPaymentTypes.size
                    } ?: 0

                    // Example: two filtered types, onlyOpened true, endYear four above startYear
                    // (adds nothing) and one payment type give 2 + 1 + 0 + 1 = 4 in the title; a
                    // filter subject with no value gives 0.
                    host.title = String.format(R.string.m2go_invoices_r008_title.toDisplayString(), invoiceCount)

                    host.updateState()
                }

                // Returns Unit rather than the host, so apply's `!!` holds even when activityHost
                // is null.
                Unit
            }

            2    ->
            {
                // The cast is unchecked; the result is the mapped filterSubject stream itself, not
                // a single value.
                val list = t as LinkedList<InvoiceType>

                (BaseApplication.instance as ApplicationImpl).getFilterRepository()
                                    .filterSubject
                                    .map(ResultMapper(14, UiActionLambda(8, (BaseApplication.instance as ApplicationImpl).getFilterRepository(), list)))
            }

            3    ->
            {
                // Like type 2, but for payment types; the generic cast cannot check element types,
                // so a wrong list fails only later, when its items are used.
                val list = t as List<InvoicePaymentType>

                (BaseApplication.instance as ApplicationImpl).getFilterRepository()
                                    .filterSubject
                                    .map(ResultMapper(15, ListMapper(list, 0)))
            }

            4    ->
            {
                val contractFilter = t as CustomerAndLocationFilter

                val tariffRepository = (BaseApplication.instance as ApplicationImpl).getFilterRepository()

                // A missing customer becomes an empty customer number below, while a missing
                // location stays null.
                val customerNumber = contractFilter.customer?.customerNumber

                val locationId = contractFilter.location?.id

                // The chain maps mapSubject through the account request, flat-maps with
                // RepositoryAction code 0, then maps each result with FilterPredicate bound to the
                // same contractFilter.
                tariffRepository.mapSubject
                                .map(DispatchFunction(1, AccountRequests(customerNumber.orEmpty(), locationId, 1)))
                                .flatMap(RepositoryAction(tariffRepository, 0) as io.reactivex.functions.Function<Any?, Observable<*>>)
                                .map(RxMapper(FilterPredicate(contractFilter, 0)))
            }

            else ->
            {
                val contractFilter = t as CustomerAndLocationFilter

                if (contractFilter.customer == null)
                {
                    // Without a customer, no request is made and a single GeneralState(true) is
                    // emitted.
                    Observable.just(GeneralState(true))
                }
                else
                {
                    val tariffRepository = (BaseApplication.instance as ApplicationImpl).getFilterRepository()

                    val customerNumber = contractFilter.customer.customerNumber

                    val contracts = tariffRepository.listSubject.value

                    // Billing settings are only requested when no contracts are known yet
                    val single = if (contracts != null && !contracts.isEmpty())
                    {
                        Single.just(GeneralState(true))
                    }
                    else
                    {
                        // doAfterSuccess hands the settings to RepositoryAction code 1 only after
                        // the success value has passed downstream through BillingSettingsMapper.
                        SIVClient.getBillingSettings()
                            .doAfterSuccess(RepositoryAction(tariffRepository, 1))
                            .map(BillingSettingsMapper)
                    }

                    // Both branches feed BillingRequestLambda and become an Observable, matching
                    // the stream type of entries 2 to 4; only this entry applies schedulers
                    // itself.
                    single
                        .flatMap(BillingRequestLambda(customerNumber, tariffRepository))
                        .toObservable()
                        .applySchedulers()
                }
            }
        }
    }

}
