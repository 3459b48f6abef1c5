/*
 * Shows the cash wallet's payment slips as a stack of cards, with a toolbar entry to the filter
 * screen and a chip marking the only-open filter. onViewCreated wires two streams. The first is
 * the repository's filter-state subject: every emission rebuilds the chip row and calls
 * renderCards with the current cards. The second, subscribed once per fragment instance, reacts to
 * each contract filter by showing progress, requesting that customer's slips, reporting failures
 * and passing the results to a dispatch function. renderCards clears the holder, then adds one
 * card per slip that passes the filter, or a single placeholder card when none pass.
 */
package app.jaltanex

import app.ui.ActionClickListener
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import at.lansarix.android.m2go.domain.features.filter.FilterView
import at.lansarix.android.m2go.network.client.SIVClient
import app.auth.GeneralState
import app.list.DateFormats
import app.list.DispatchFunction
import app.list.FragmentId
import app.cards.Card
import app.cards.CardActionConfig
import app.cards.CardAction
import app.consumption.FunctionConsumer
import app.cards.CardStackLayout
import app.clicks.ButtonClickListener
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import de.daldetra.android.meinsws.master.R
import ui.element.ValueElementView
import app.home.ActionConsumer
import app.invoice3.entity.InvoiceEntity
import app.invoice3.entity.LoadState as OpenFilterState
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.x_2
import app.log.Logger2
import app.login.ActionDispatcher
import app.postbox2.RxMapper
import app.prefs.UiUtils
import app.selection.GoListItem
import app.ui3.FragmentType as CardStyle
import app.invoice3.InvoiceStatus

class JaltaNexListFragment : JaltaNexTutorialFragment() {

  /**
   * Chip row for active filters; null until onViewCreated looks it up, and the subscription only
   * reaches it through safe calls.
   */
  private var activeFilters: ChipGroup? = null
  /**
   * Slips passed to renderCards on every filter-state emission; while it is empty, renderCards
   * shows the placeholder card.
   */
  var cards: List<InvoiceEntity> = emptyList()
  /**
   * Keeps the slip request chain from being subscribed a second time when onViewCreated runs again
   * for the same instance, for example after its view is recreated; onDestroy resets it.
   */
  private var subscribed = false

  /**
   * Super is not called, so the menu added by JaltaNexTutorialFragment.onCreateOptionsMenu is not
   * inflated on this screen; only the list menu appears.
   */
  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.via_cash_wallet_list_menu, menu)
  }

  override fun onDestroy() {
    super.onDestroy()

    subscribed = false
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Every item other than the filter action goes to the parent, which first offers it to x_2.e.
    return if (item.itemId == R.id.action_filter) {
      navigate(FragmentId.FRAGMENT_M2GO_VIA_CASH_WALLET_LIST_FILTER)
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    activeFilters = view.findViewById(R.id.activeFilters)

    // The filter view is optional in the layout; when present it gets favourites and an empty list
    // of filter items.
    view.findViewById<FilterView>(R.id.filter)?.let { filterView ->
      filterView.setHasFavourites(true)

      filterView.setFilterItems(emptyList())
    }

    x_2.d(this)

    // Each state emission rebuilds the chip row from scratch, so chips never pile up: views are
    // removed, the row is shown only when value is true, and in that case a single only-open chip
    // is added before the cards are rendered again.
    var disposable = UiUtils.applySchedulers((x_2.p() as ApplicationImpl).getInvoiceMarkDateRepository().stateSubject)
      .subscribe(
        { state ->
          Logger2.log(null, "Chip filter change", "JaltaNex", null)
          val activeFilters = activeFilters
          activeFilters?.removeAllViews()

          activeFilters?.isVisible = state.value == true

          if (state.value == true) {
            val filterChip = layoutInflater.inflate(R.layout.v_chip_filter, activeFilters, false) as Chip
            filterChip.text = UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r006_fragment_filter_only_open_switch_text)
            filterChip.setOnCloseIconClickListener(ButtonClickListener(10))
            filterChip.setCloseIconTintResource(R.color.theme_color)
            activeFilters?.addView(filterChip)
          }
          // Uses this.view rather than the onViewCreated parameter; renderCards returns early if
          // the view or its card holder is gone.
          renderCards(this.view, cards, state)
        },
        FunctionConsumer<Throwable>(0, FilterErrorLogger.filterErrorHandler)
      )
    getDisposables().add(disposable)

    // Payment slips are loaded only once per fragment instance
    if (!subscribed) {
      // switchMap drops any in-flight request when contracts emits a new filter, so only the
      // latest customer's slips reach the later stages.
      disposable = UiUtils.applySchedulers(
        (x_2.p() as ApplicationImpl).getContactFilterStore().contracts
          .switchMap<GeneralState> { filter ->
            showProgress(
              R.string.m2go_via_cash_wallet_r004_progress_title,
              R.string.m2go_via_cash_wallet_r004_progress_text
            )

            (x_2.p() as ApplicationImpl).getInvoiceMarkDateRepository().let {
              // A filter without a customer sends an empty customer number.
              val customerNumber = filter.customer?.customerNumber ?: ""
              SIVClient.getJaltaNexPaymentSlips(customerNumber)
                .map(
                  RxMapper(ActionDispatcher(it, customerNumber)) as io.reactivex.functions.Function<Any, GeneralState>
                )
                .toObservable()
            }
          }
          .switchMap { state ->
            when {
              // For a failed result, the generic error is shown when there is no error or when
              // both key and message are empty; otherwise the specific error is shown. In both
              // cases the state still flows on to the dispatch step.
              !state.successful -> {
                when {
                  (state.error == null) ||
                    ((state.error?.errorKey?.isEmpty() == true) &&
                      (state.error?.errorMessage?.isEmpty() == true)) ->
                    showError(null)
                  else ->
                    showError(null, state.error)
                }
                Observable.just(state)
              }
              // A successful result can still carry an error, and that error is shown too.
              state.error != null -> {
                showError(null, state.error)
                Observable.just(state)
              }
              else -> {
                // On clean success the state is replaced by the repository's items, so the
                // dispatch function receives items and not a state.
                Observable.just((x_2.p() as ApplicationImpl).getInvoiceMarkDateRepository().items)
              }
            }
          }
          .switchMap(DispatchFunction(this, 28) as io.reactivex.functions.Function<Any, Observable<Any>>)
      )
        .subscribe(
          ActionConsumer(this, 19),
          Consumer { insensitiveError ->
            dismissAllProgress()
            // An error terminates this RxJava subscription. Progress is dismissed before the error
            // is shown, and subscribed stays true, so the chain is not rebuilt for this instance.
            showError(insensitiveError)
          }
        )
      getDisposables().add(disposable)
      subscribed = true
    }
  }

  /**
   * Clears the holder on every call. When state.value is true, only slips with hasOpenTransactions
   * above zero are kept, and null counts as 0: with counts null, 0 and 2, only the last slip is
   * shown.
   */
  fun renderCards(view: View?, cards: List<InvoiceEntity>, state: OpenFilterState) {
    val cardHolder = view?.findViewById<CardHolder>(R.id.via_cash_wallet_list_card_holder) ?: return
    cardHolder.clearCards()

    val filteredCards = when (state.value) {
      true -> cards.filter { card -> (card.hasOpenTransactions ?: 0) > 0 }
      false -> cards
    }

    when {
      filteredCards.isNotEmpty() -> {
        val existingCardHolder = view?.findViewById<CardHolder>(R.id.via_cash_wallet_list_card_holder)
        existingCardHolder?.isVisible = true

        filteredCards.forEach { card ->
          val hasPendingConsumptions = card.consumptions.any { consumption ->
            consumption.state == InvoiceStatus.PENDING
          }

          // A slip with at least one PENDING consumption gets a pay-now button, otherwise a
          // details button; each listener is built with its own slip.
          val buttonText = when {
            hasPendingConsumptions -> R.string.m2go_via_cash_wallet_r004_pay_now_button
            else -> R.string.m2go_via_cash_wallet_r004_card_details_button
          }
          val primaryButton = CardActionConfig(null, buttonText, ActionClickListener(15, this, card))
          val buttons = listOf(primaryButton)

          // Appends the consumption count, e.g. label Rent with 3 consumptions becomes Rent (3).
          val title = card.invoiceLabel.plus(" (${card.consumptions.size})")
          val cardStyle = CardStyle.NOTHING
          val tooltip = UiUtils.toDisplayString(R.string._menu_tooltip)
          val subtitle = UiUtils.toDisplayString(card.invoiceStatus.text)
          val context = requireContext()
          val stack = CardStackLayout(context)

          val heroView = M2UIHeroView(context)
          heroView.title = card.invoiceAmountFormatted
          heroView.subtitle = UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r004_card_amount_label)
          stack.addView(heroView)

          val simpleList = M2SimpleList(context)
          val elements = mutableListOf<GoListItem>()
          val status = card.invoiceStatus
          // The open-invoice row appears only for the pending and in-progress statuses; a null
          // count shows empty text.
          if (status == InvoiceStatus.PENDING ||
            status == InvoiceStatus.PENDING_ALL ||
            status == InvoiceStatus.PENDING_PARTIALLY ||
            status == InvoiceStatus.IN_PROGRESS
          ) {
            elements += GoListItem(
              R.string.m2go_via_cash_wallet_r004_card_open_invoices,
              card.hasOpenTransactions?.toString() ?: ""
            )
          }

          // INVALIDATED slips get no due-date row; for other slips a missing date gives an empty
          // text rather than dropping the row.
          if (card.invoiceStatus != InvoiceStatus.INVALIDATED) {
            elements += GoListItem(
              title = R.string.m2go_via_cash_wallet_r004_card_due_date,
              text = card.invoiceDueDate
                ?.let { Date ->
                  (x_2.p() as ApplicationImpl).getDateFormats()
                  DateFormats.dateFormat().format(Date)
                }
                .orEmpty()
            )
          }

          simpleList.populate(
            elements,
            bigSpacerAfterLast = true,
            layoutId = R.layout.v_m2simple_list_item_view_no_padding,
            withSplitter = false
          )
          stack.addView(simpleList)

          val color = card.invoiceStatus.color
          val menuAction = CardAction(ButtonClickListener(5))

          // Slip card: status subtitle, amount hero, details list and one action button
          val cardModel = Card(
            cardStyle, cardStyle, true, R.drawable.ic_jaltanex_enabled, 0,
            title, null, 0, subtitle, 1, color, false, null, null, 0, false,
            true, 0, 0, 0, 0, 0, null, null, menuAction, null, false, null, 0, false, null,
            true, false, null, null, true, null, null, stack,
            null, false, false, false, false, false, buttons, null, true, 0, 0, 0, false, null, false,
            tooltip, false
          )
          cardModel.propagateFlow()
          cardHolder.addSimpleCard(cardModel)
        }
      }
      else -> {
        // Reached when the list is empty or when the only-open filter removes every slip.
        val cardStyle = CardStyle.NOTHING
        val tooltip = UiUtils.toDisplayString(R.string._menu_tooltip)
        val context = requireContext()
        val valueView = ValueElementView(context)
        valueView.setValue(UiUtils.toDisplayString(R.string.m2go_via_cash_wallet_r004_empty_text))

        // Placeholder card shown when there is no slip to list
        val cardModel = Card(
          cardStyle, cardStyle, false, 0, 0, "", null, 0, null, 1, 0, false, null, null, 0, false,
          true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null,
          false, false, null, null, true, null, null, valueView,
          null, true, true, false, false, false, null, null, true, 0, 0, 0, false, null, false,
          tooltip, false
        )
        cardModel.propagateFlow()
        cardHolder.addSimpleCard(cardModel)
      }
    }
  }
}
