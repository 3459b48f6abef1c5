/*
 * Uses one class with a private constructor and six shared companion instances to cover three
 * jobs, chosen by kind. The cash value mapper takes a filter and a down payment. It requests
 * estimated consumptions for that customer and location as of now and turns the result into a
 * screen action as an Observable. The amount, percent, ratio and rounding mappers format a number
 * as a price. The limit mapper turns a filter into the repository's down payment stream, reduced
 * to the earliest open payment and filtered for that customer and location.
 */
package app.downpayment2

import app.auth.AccountRequests
import app.login.ResultMapper
import app.core.BaseApplication
import app.customer2.CustomerAndLocationFilter
import app.supplier.DispatchFunction
import app.consumption.MultiActionLambda
import app.common.doubleFormatPrice
import app.invoice2.FilterPredicate
import app.postbox2.RxMapper
import app.ui2.ScreenActions
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import downpayment.DownPaymentMapper as DownPaymentListMapper
import downpayment.NullableDownPayment
import java.util.Date

internal class DownPaymentMapper private constructor(val kind: Int) : Function1<Any?, Any?>  {
    override fun invoke(p1: Any?): Any? {
        when(this.kind) {
            0 -> {
                val (filter, t) = p1 as Pair<CustomerAndLocationFilter, NullableDownPayment>
                val estimatedStore = (BaseApplication.appHolder.application as ApplicationImpl).getEstimatedConsumption()
                // Both the customer number and the location id are required. The mapper throws
                // IllegalArgumentException before any request is made if either is missing.
                val cn = filter.customer?.customerNumber
                    ?: throw IllegalArgumentException("Customer number is null")
                val locationId = filter.location?.id
                    ?: throw IllegalArgumentException("Location id is null")
                // The estimate is requested for the current time at each call.
                val date = Date()
                // The single result is converted to an Observable so callers get an Observable, as
                // the switchMap in loadChart expects.
                return SIVClient.getEstimatedConsumptions(cn, locationId, date, null, false, true)
                    .map(ResultMapper(7, MultiActionLambda<Any?>(cn, estimatedStore)))
                    .map(RxMapper(12, ScreenActions(7, t, filter)))
                    .toObservable()
            }
            // Kind 1 passes 0 to doubleFormatPrice, while kinds 2 to 4 pass null. The input must
            // be a Number.
            1 -> return (p1 as Number).toDouble().doubleFormatPrice(0)
            2 -> return (p1 as Number).toDouble().doubleFormatPrice(null)
            3 -> return (p1 as Number).toDouble().doubleFormatPrice(null)
            4 -> return (p1 as Number).toDouble().doubleFormatPrice(null)
            else -> {
                // Unlike kind 0, a missing customer number is passed on as an empty string and a
                // missing location id as null, with no exception.
                val args = p1 as CustomerAndLocationFilter
                val userProfile = (BaseApplication.appHolder.application as ApplicationImpl).getDownPaymentRepository()
                val customerNumber = args.customer?.customerNumber
                val locationId = args.location?.id
                // The result follows the repository's subject, so each new down payment list is
                // mapped again.
                return userProfile.downPaymentsSubject
                    .map(DispatchFunction(17, AccountRequests(customerNumber.orEmpty(), locationId, 2)))
                    .map(DispatchFunction(16, DownPaymentListMapper.EARLIEST_OPEN_BY_KEY))
                    .map(RxMapper(21, FilterPredicate(args, 4)))
            }
        }
    }

    companion object {
        /**
         * loadChart uses this instance after the confirmation step.
         */
        val cashValueMapper: DownPaymentMapper = DownPaymentMapper(0)

        val amountMapper: DownPaymentMapper = DownPaymentMapper(1)

        val percentMapper: DownPaymentMapper = DownPaymentMapper(2)

        val ratioMapper: DownPaymentMapper = DownPaymentMapper(3)

        val roundingMapper: DownPaymentMapper = DownPaymentMapper(4)

        /**
         * Kind 5 has no case of its own and is handled by the else branch.
         */
        val limitMapper: DownPaymentMapper = DownPaymentMapper(5)
    }
}
