/*
 * Keeps down payments per contract account in one shared subject and turns server entries into
 * display models. Loading chains a setup request, an AutoLoginRequest step and an AccountRequests
 * step, then hands the resulting pair to DownPaymentsMapper, which writes into
 * downPaymentsSubject. observeDownPayments reads that same subject, so its observers are re-driven
 * by every stored update. Changes go out as one request per partial update, in list order. The
 * companion flattens entry lists into DownPayment lists and parses their dates with the app's date
 * format.
 */
package downpayment

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.DownPaymentsEntry
import app.auth.AccountRequests
import app.auth.AutoLoginRequest
import app.login.CallbackLambda as SuccessCallback
import de.daldetra.android.meinsws.master.R
import app.downpayment2.ViewMode
import app.meter2.EnergyType
import errors.ErrorCallback
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.Function
import app.supplier.DispatchFunction
import app.consumption.FunctionConsumer
import at.lansarix.android.m2go.network.entities.responses.GetBookedDownPaymentsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetTemporaryDownPaymentsResponseEnvelope
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.x_2
import app.log.Logger2
import app.downpayment.ChangeType
import app.downpayment.DownPayment
import app.downpayment.ItemStatus
import app.downpayment.PartialDownPayment
import app.prefs.toDisplayString

class DownPaymentRepository {
  /**
   * Keyed by contract account and seeded with an empty map, so the mappers can put into the
   * current value in place and then re-emit that same instance.
   */
  val downPaymentsSubject: BehaviorSubject<HashMap<String, DownPayments?>> = BehaviorSubject.createDefault(LinkedHashMap())
  val interestRate: Float = 0.15F
  val discountRate: Float = 0.15F
  var lowerLimit: Double? = null
  var upperLimit: Double? = null
  val loadingState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)
  var viewMode = ViewMode.Extended
  /** Whether the overview lists locked down payments too, as chosen in its filter dialog. */
  val enabledSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)

  /**
   * Each emission of downPaymentsSubject runs through an EnergyTypeFilter built from the year,
   * month, energy type group and flag, then through a DownPaymentSettingsMapper via flatMap. So a
   * map stored later by a mapper re-runs both steps for every observer. The cast lets the untyped
   * DispatchFunction serve as the flatMap function.
   */
  @Suppress("UNCHECKED_CAST")
  fun observeDownPayments(targetYear: String?, targetMonth: String?, energyTypeGroup: String, singleDownPayment: Boolean): Observable<List<DownPayment>> = downPaymentsSubject
    .map(DispatchFunction(0, EnergyTypeFilter(targetYear, targetMonth, this, energyTypeGroup, singleDownPayment)))
    .flatMap(DispatchFunction(1, DownPaymentSettingsMapper(this, 0)) as Function<Any?, Observable<List<DownPayment>>>)

  /**
   * Loads the down payments setup and the down payments for [customerNumber] and stores them in [downPaymentsSubject].
   *
   * @param customerNumber The customer number to fetch down payments for.
   * @param accessToken The token passed to the requests.
   * @param uploadWaterIndicatorRequired Flag passed to the login request.
   * @return The [Single] emitting the resulting state.
   */
  fun loadDownPayments(customerNumber: String, accessToken: String?, uploadWaterIndicatorRequired: Boolean) = SIVClient
    .getDownPaymentsSetup()
    .map(DispatchFunction(2, DownPaymentSettingsMapper(this, 1)))
    .flatMap(DispatchFunction(3, AutoLoginRequest(customerNumber, 1, accessToken, uploadWaterIndicatorRequired)) as Function<Any?, Single<Any>>)
    .flatMap(DispatchFunction(4, AccountRequests(customerNumber, accessToken, 3)) as Function<Any, Single<Pair<GetBookedDownPaymentsResponseEnvelope, GetTemporaryDownPaymentsResponseEnvelope>>>)
    .map(DownPaymentsMapper(this, customerNumber))

  /**
   * Sends one change per entry of [partialPayments] and emits the results one after another.
   */
  fun changeDownPayments(
    customerNumber: String,
    downPaymentId: String,
    partialPayments: List<PartialUpdate>,
    locationId: String,
    changeType: ChangeType,
    changeReadingOrders: Boolean?,
    customerStateOfMind: String?,
    trackingLabel: String?,
    searchContractAccount: String?
  ): Flowable<*> {
    // Single.concat subscribes to each Single only after the previous one succeeds, so changes
    // reach the server one at a time in list order. The first error ends the Flowable, and later
    // updates are not sent. An empty list gives a Flowable that completes with no items.
    return Single.concat(
      partialPayments.map { partialUpdate: PartialUpdate ->
        Single.fromCallable(com.google.firebase.firestore.core.a_2(4, customerStateOfMind, partialUpdate))
          .flatMap(SetTemporaryDownPaymentFunction(this, customerNumber, downPaymentId, partialUpdate, locationId, changeReadingOrders))
          .doOnSuccess(FunctionConsumer(7, SuccessCallback(trackingLabel, searchContractAccount, changeType, partialUpdate, 7)))
          .doOnError(ErrorCallback(15, searchContractAccount, partialUpdate))
      }
    )
  }

  companion object {
    /**
     * Helper function to check if two comma-separated lists contain the same values (ignoring order)
     */
    fun haveSameValues(list1: String, list2: String): Boolean {
      // Trimming and sorting make "a, b" and "b,a" both become [a, b], so they compare equal.
      // Duplicates still count, so "a,a" does not match "a".
      val items1 = list1.split(",").map { it.trim() }.sorted()
      val items2 = list2.split(",").map { it.trim() }.sorted()

      return items1.size == items2.size && items1 == items2
    }

    /**
     * Each DownPaymentsEntry carries the down payments of one location, and its locationId is
     * copied onto every one of them. The nested lists are flattened into one list, and a null
     * outer or inner list adds nothing. Missing ids and formatted totals become empty strings, and
     * a missing original value becomes 0.0.
     */
    fun toDownPaymentModels(entries: List<DownPaymentsEntry>?): List<DownPayment> = entries?.map { downPaymentResultEntry: DownPaymentsEntry ->
      downPaymentResultEntry.downPayments?.map { downPaymentEntry ->
        DownPayment(
          id = downPaymentEntry.amountId.orEmpty(),
          total = downPaymentEntry.originalValue?.let { x_2.z(it) } ?: 0.0,
          totalFormatted = downPaymentEntry.originalValueFormated.orEmpty(),
          dueDate = downPaymentEntry.dateDue.parseDate("dateDue"),
          durationFrom = downPaymentEntry.durationFrom.parseDate("durationFrom"),
          durationTo = downPaymentEntry.durationUntil.parseDate("durationUntil"),
          location = downPaymentResultEntry.locationId.orEmpty(),
          status = if (downPaymentEntry.isOpen == true) ItemStatus.OPEN else ItemStatus.LOCKED,
          energyTypeGroup = downPaymentEntry.energyTypes.orEmpty(),
          partialDownPayments = downPaymentEntry.partialDownPayments
            ?.filter {
              // Drops partial payments whose energy type has no match in fromLongName. The !!
              // assertions below rely on this filter.
              EnergyType.fromLongName(typename = it.energyType) != null
            }?.map { itItem2
              ->
              val energyType = EnergyType.fromLongName(typename = itItem2.energyType)
              // Fills the title template with the medium name when present, otherwise with the
              // display text of the energy type.
              val formattedPartialTitle = String.format(toDisplayString(R.string.m2go_down_payments_partial_down_payment_title), itItem2.mediumName ?: toDisplayString(
                energyType!!.text))


              PartialDownPayment(
                id = itItem2.partialAmountId.orEmpty(),
                title = formattedPartialTitle,
                total = itItem2.originalValue?.let { x_2.z(it) } ?: 0.0,
                totalFormatted = itItem2.originalValueFormatted.orEmpty(),
                energyType = energyType!!,
                wasChanged = false,
                mediumId = itItem2.mediumId,
                mediumName = itItem2.mediumName
              )
            } ?: emptyList(),
          nextChangeDateMin = if (downPaymentEntry.isChangeable == false) {
            // Only an explicit isChangeable == false enters this branch; null or true gives no
            // date. The earliest next change is the day after durationUntil, so a period ending on
            // a month's last day gives the next month's first day, because Calendar.add carries
            // into the month. A missing or unparsable end date leaves it null.
            downPaymentEntry.durationUntil?.parseDate("durationUntil")?.let {
              Calendar.getInstance().apply {
                time = it
                add(Calendar.DAY_OF_MONTH, 1)
              }.time
            }
          } else {
            null
          },
          isTemporary = downPaymentEntry.isTemporary,
          isChangable = downPaymentEntry.isChangeable
        )
      } ?: emptyList()
    }?.flatten() ?: emptyList()

    /**
     * Parses the [String] with the app's date format and logs it with [field] as tag; returns null if it is null or cannot be parsed.
     */
    fun String?.parseDate(field: String): Date? = try {
      // Null input returns null without parsing. Any Throwable from the formatter or the logger
      // yields null, so one bad field does not stop the mapping of the whole list.
      this?.let {
        val date = (x_2.p() as ApplicationImpl).getDateFormats().dateFormat().parse(it)
        // This runs only after parse returns, so a value that makes parse throw is never logged.
        Logger2.instance.log(null, it, field, null)
        date
      }
    } catch (e: Throwable) {
      null
    }
  }
}
