/*
 * Handles many kinds of asynchronous results through one function object: the constructor captures
 * an owner, three values and a kind, and each invoke call casts its argument and the captured
 * values to the types that kind expects. The kinds cover saving auto-login credentials, applying a
 * changed customer contact, loading estimated consumptions, updating meter and contract cards,
 * loading a postbox message, sending an email, logging down-payment analytics, picking the latest
 * down payment, and syncing home navigation with the connection state. Any mismatch between kind
 * and captured types fails with a ClassCastException.
 */
package app.login

import android.content.Context
import android.view.MenuItem
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.analytics.AnalyticsEvent
import app.auth.GeneralState
import app.auth.LoginCredentials
import app.cards.CardContainerView
import connection.ConnectionState
import app.consumption.ConsumptionComparator
import app.consumption.MultiActionLambda
import consumption2.EstimatedConsumptionStore
import app.contract.Contract
import app.contracts2.ActionConsumer
import app.contracts2.ContractCardFragment
import app.customer.CustomerSessionManager
import app.customer2.Customer
import app.customer2.CustomerRecord
import app.home.HomeFragment
import app.log.Logger2
import app.database.StoredCounterReading as ClientMetaData
import app.meter2.EnergyType
import app.meter2.Meter2
import app.meter3.MeterRemindCard
import app.input.InputContentProvider as NavigationItemBinding
import app.postbox.PostboxDetailFragment
import app.postbox.ThrowableLogger
import app.postbox2.PostboxRepository
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.button.TextButton
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2core.uicomponents.input.NumberInputField
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.GetEstimatedConsumptionsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetCustomerContactResponseEnvelope
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.daldetra.android.meinsws.master.R
import downpayment.DownPaymentItem
import downpayment.DownPaymentRepository
import downpayment.DownPayments
import downpayment.NullableDownPayment
import downpayment.PartialUpdate
import io.reactivex.Single
import java.util.Date
import javax.crypto.Cipher
import kotlin.jvm.internal.x_2

// Shared callback; kind selects which captured values are used and how.
class CallbackLambda(private val owner: Any?, private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : (Any?) -> Any?
{
  /**
   * Secondary form that takes the two strings first; it only reorders them into the primary
   * constructor, so the string arguments end up in first and second.
   */
  constructor(first: String?, second: String?, owner: Any?, third: Any?, kind: Int) : this(owner, first, second, third, kind)

  override fun invoke(i: Any?): Any?
  {
    return when (kind)
    {
      0 ->
      {
        // The cipher may be null; it is passed through to saveAutoLogin unchanged, and the third
        // callback runs only after the credentials are saved.
        val cipher = i as Cipher?
        (x_2.p() as ApplicationImpl).getCustomerSessionManager().saveAutoLogin((owner as LoginFragment).requireContext(), LoginCredentials(first as String, second as String), cipher)
        (third as () -> Unit).invoke()
        Unit
      }

      1 ->
      {
        val res = i as SetCustomerContactResponseEnvelope
        // A missing envelope, body or flag counts as failure, so nothing local changes and the
        // result carries the mapped error.
        val success = res.body?.response?.body?.success ?: false
        if (success)
        {
          val sessionManager = owner as CustomerSessionManager
          val uiState = sessionManager.getState()
          if (uiState != null)
          {
            val customerNumber = first as String?
            var currentCustomer: Customer? = uiState.customer
            // The active customer is used only when its number matches; otherwise the number is
            // looked up in the full customer list.
            if (customerNumber != currentCustomer?.customerNumber)
            {
              currentCustomer = uiState.customers.firstOrNull { it.customerNumber == customerNumber }
            }
            if (currentCustomer != null)
            {
              // Apply the new contact value locally and notify state subscribers.
              val contacts = currentCustomer.contacts
              // Only the contact whose ID equals second is replaced, with a null new value stored
              // as an empty string; if no contact matches, selectCustomer is not called.
              contacts?.firstOrNull { it.contactID == second as String? }?.let { contact ->
                sessionManager.selectCustomer(currentCustomer.copy(contacts = contacts.map { if (it === contact) it.copy(value = third as String? ?: "") else it }))
              }
            }
            else
            {
              val message = "Customer with number '$customerNumber' not found!"
              Logger2.instance.log(
                null,
                message,
                "SIVUserManager - setCustomerContact",
                null
              )
            }
          }
        }
        // Returned whether or not the local update happened, so callers see the server result and
        // not whether a customer or contact was found.
        GeneralState(success, SIVClient.mapGeneralError(res.body?.response?.body?.error))
      }

      2 ->
      {
        val result = i as GetEstimatedConsumptionsResponseEnvelope
        val success = result.body?.response?.body?.success == true
        val error = SIVClient.mapGeneralError(result.body?.response?.body?.error)
        val state = GeneralState(success, error)
        // Any failure or mapped error short-circuits into a Single holding that state, without
        // touching the store.
        if (!success || state.error != null)
        {
          Single.just(state)
        }
        else
        {
          result.body?.response?.body?.data?.let { data ->

            val store = third as EstimatedConsumptionStore
            val list = EstimatedConsumptionStore.mapConsumptions(data, first as String, owner as EnergyType, false)

            // At most one entry goes to consumptionsSubject: the first whose calculated flag is
            // true.
            val consumption = list.firstOrNull { it?.calculated == true }
            if (consumption != null)
            {
              store.consumptionsSubject.onNext(consumption)
            }

            // Entries whose calculated flag is false or null, with null entries dropped, are
            // sorted with ConsumptionComparator(7) and passed to errorSubject.
            val filter = list.filter { it?.calculated != true }.filterNotNull().sortedWith(ConsumptionComparator(7))

            store.errorSubject.onNext(filter)
          }
          // After the store is updated, this returns a new getEstimatedConsumptions request rather
          // than the state built above.
          SIVClient.getEstimatedConsumptions(first as String, second as String, null, owner as EnergyType)
        }
      }

      3 ->
      {
        val status = i as ConnectionState
        (owner as View).findViewById<TextButton>(R.id.meter_detail)?.let {
          it.isEnabled = status == ConnectionState.ONLINE
        }

        val meter = second as Meter2
        val caching = third as ClientMetaData?
        var cachingEdition = caching == null && meter.removalDate == null
        val card = (first as MeterRemindCard)
        card.setNewReportItemFlags(meter.meterNumberComplete, cachingEdition, null)

        val refreshVal = status == ConnectionState.ONLINE
        // Without a complete meter number there is no lookup, so neither the refresh flag nor the
        // rebinding happens.
        val bind = meter.meterNumberComplete?.let { card.cardItemMap[it] }
        val theCard = bind?.card
        if (theCard != null)
        {
          theCard.needsRefresh = refreshVal
        }
        bind?.bindCard(theCard)
        Unit
      }

      4 ->
      {
        val uiEvent = i as GeneralState
        val contractFragment = (owner) as ContractCardFragment
        // The progress indicator is dismissed before any branch, so it also closes on errors.
        contractFragment.dismissFirstProgress()
        if (uiEvent.error == null)
        {
          if (uiEvent.successful)
          {
            val contract = first as Contract
            contractFragment.onContractChanged(contract)
            val binding = second as NavigationItemBinding
            val numberInputView = binding.input as NumberInputField
            // The callback gets a copy whose yearly consumption comes from the input field, while
            // onContractChanged above receives the unchanged contract.
            val updateValue = contract.copy(yearlyConsumption = numberInputView.numericValue)
            val callback = third as ((Contract) -> Unit)?
            callback?.invoke(updateValue)
          }
          else
          {
            contractFragment.showError(null)
          }
        }
        else
        {
          contractFragment.showError(null, uiEvent.error)
        }
        Unit
      }

      5 ->
      {
        val detailsResult = i as GeneralState
        val fragment = owner as PostboxDetailFragment
        // An error with a message takes priority; an unsuccessful state without a message shows a
        // generic error.
        if (detailsResult.error?.errorMessage != null)
        {
          fragment.showError(null, detailsResult.error)
        }
        else if (!detailsResult.successful)
        {
          fragment.showError(null, null)
        }
        else
        {
          // Load the message and bind it to the card once it arrives.
          val single = UiUtils.applySchedulers(((x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository).findMessage(first as String))
          // On success the message is bound to the given card holder and container; failures go to
          // the throwable logger for this fragment.
          val disposable = single.subscribe(ActionConsumer(20, MultiActionLambda(fragment, second as CardHolder, third as CardContainerView)),
            ActionConsumer(21, ThrowableLogger(fragment, 0) as (Throwable?) -> Unit))
          // The subscription is kept in the fragment's disposables collection instead of being
          // dropped.
          fragment.getDisposables().add(disposable)
        }
        Unit
      }

      6 ->
      {
        // Argument order is context, then first, second and owner, as sendEmail expects them.
        UiUtils.sendEmail(third as Context, first as String?, second as String?, owner as String?)
        Unit
      }

      7 ->
      {
        // Success logs the first event name with the down-payment item ID as type; failure logs
        // the second name with the energy type's report ID; a null name logs nothing.
        if ((i as GeneralState).successful)
        {
          if (first != null)
          {
            AnalyticsEvent(
              first as String,
              "type" to (owner as DownPaymentItem).id.toString()
            ).log()
          }
        }
        else
        {
          if (second != null)
          {
            AnalyticsEvent(
              second as String,
              "type" to (third as PartialUpdate).energyType.reportId.toString()
            ).log()
          }
        }
        Unit
      }

      8 ->
      {
        val itemMap = i as HashMap<String, DownPayments?>
        // A missing key or a null past-payments list yields an empty list, which ends as a
        // NullableDownPayment holding null.
        val list = itemMap[first as String?]?.pastDownPayments

        // Payments for the given location (or without one) and matching energy type group.
        val relevantDownPayments = if (list == null)
        {
          emptyList()
        }
        else
        {
          // Entries with an empty location match any location; the energy type group must still
          // have the same values as third.
          list.filter {
            (it.location == second as String? || it.location == "") && DownPaymentRepository.haveSameValues(it.energyTypeGroup, third as String)
          }
        }

        // Latest due date wins; a missing due date counts as now.
        NullableDownPayment(relevantDownPayments.maxByOrNull { it.dueDate ?: Date() })
      }
      else ->
      {
        // The triple holds an unread-message count, the customer record and the connection state.
        val data = i as Triple<Int, CustomerRecord, ConnectionState>
        val (first1, second1, third1) = data
        val account = second1
        val connectionState = third1 == ConnectionState.ONLINE
        // When offline, the pager jumps to page 1 unless exactly one home fragment instance is
        // counted.
        if (!connectionState && HomeFragment.instanceCount != 1)
        {
          (owner as View).findViewById<ViewPager2>(R.id.view_pager)?.setCurrentItem(1)
        }

        val contracts = first as MenuItem?
        contracts?.isEnabled = account.loggedIn && connectionState

        val icon = second as MenuItem?
        icon?.isEnabled = connectionState

        val navigation = third as BottomNavigationView
        // Example: a count of 3 while offline removes the badge; a positive count needs a
        // logged-in, online customer and an online connection to be shown.
        if (first1 > 0 && account.loggedIn && account.customer.isOnline == true && connectionState)
        {
          navigation.getOrCreateBadge(R.id.home_post_box).number = first1
        }
        else
        {
          navigation.removeBadge(R.id.home_post_box)
        }
        Unit
      }
    }
  }
}
