/*
 * Shows a customer's invoices split into an unpaid card and a paid card, with a row of chips for
 * the active invoice filters. onCreate subscribes to the contact filter store to show a loading
 * dialog and report errors from the request that BILLING_MAPPER switches to. onViewCreated adds
 * two more subscriptions: one maps each contact filter emission through FILTER_MAPPER and fills
 * both cards, and one turns each filter repository emission into chips. Both cards are looked up
 * in cardItemMap under the keys "INVOICE_LIST_PAID_CARD" and "INVOICE_LIST_NOT_PAID_CARD"; a
 * missing key makes the code skip that card. All subscriptions are added to the fragment's
 * disposables.
 */
package app.invoice2

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import app.cards.BaseCardView
import app.cards.Card
import app.cards.CardAction
import app.cards.CardStackLayout
import app.clicks.ButtonClickListener
import app.consumption.ChipClickListener
import app.widget.HeroElementInfoTextItem
import app.invoice.InvoiceListItem
import app.list.FragmentId
import app.prefs.applySchedulers
import app.prefs.toDisplayString
import app.ui.ActionClickListener
import app.ui3.FragmentType
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import de.daldetra.android.meinsws.master.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Observable
import app.auth.GeneralState
import app.customer2.CustomerAndLocationFilter
import invoice.Invoice
import invoices.InvoicesFilteredResult
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.x_2
import ui.element.ValueElementView

class InvoiceListFragment : BaseInvoiceFragment() {
    /**
     * Chip container for active filters; it stays null until onViewCreated looks it up, and the
     * chip subscription checks it on every use.
     */
    var activeFilters: ChipGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the filter menu item is never created.
        setHasOptionsMenu(true)

        // Each contact filter emission shows the progress dialog on the main thread first, then
        // switchMap drops any request still running, so only the newest filter's result reaches
        // the subscriber.
        getDisposables().add(
                (x_2.p() as ApplicationImpl).getContactFilterStore()
                        .filterSubject
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(Consumer { showProgress(R.string.m2go_invoices_r004_loading_progress_title, R.string.m2go_invoices_r004_loading_progress_text) })
                        .switchMap(InvoiceRequestFunction.BILLING_MAPPER as Function<CustomerAndLocationFilter, Observable<GeneralState>>)
                        .applySchedulers()
                        .subscribe(Consumer { invoicesResult ->
                            dismissAllProgress()

                            // An error with a message is shown in detail, an unsuccessful result
                            // without one gets a generic error, and a successful result does
                            // nothing here because the cards are filled by the subscription in
                            // onViewCreated.
                            if (invoicesResult.error?.errorMessage != null) {
                                showError(null, invoicesResult.error)

                            } else if (!invoicesResult.successful) {
                                showError(null)
                            }
                        },
                                Consumer<Throwable> {
                                    // The dialog must be dismissed on failure too or it stays up;
                                    // after an error this chain ends, so later filter changes no
                                    // longer trigger it.
                                    dismissAllProgress()

                                    showError(it)
                                },
                                Action {
                                    // Completion of the stream also clears any remaining progress
                                    // dialog.
                                    dismissAllProgress()
                                }))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The invoice menu is inflated after the base class has added its own items.
        inflater.inflate(R.menu.invoice_list_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Only the filter action is consumed here by returning true; every other item goes to the
        // base implementation.
        when (item.itemId) {
            R.id.action_filter -> {
                navigate(FragmentId.FRAGMENT_M2GO_INVOICE_FILTER)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Looked up before the chip subscription below, which reads this field in every callback.
        activeFilters = view.findViewById(R.id.activeFilters)

        // FILTER_MAPPER pairs the filter with its filtered invoice result; switchMap discards
        // results of outdated filters. This chain shows no progress dialog, only errors.
        getDisposables().add(
                (x_2.p() as ApplicationImpl).getContactFilterStore()
                        .filterSubject
                        .switchMap(InvoiceRequestFunction.FILTER_MAPPER as Function<CustomerAndLocationFilter, Observable<Pair<CustomerAndLocationFilter?, InvoicesFilteredResult<Invoice>?>>>)
                        .applySchedulers()
                        .subscribe(Consumer { invoiceListPair ->
                            if (invoiceListPair != null) {
                                // A null pair or a null result leaves both cards exactly as they
                                // were.
                                val invoicesResult = invoiceListPair.second

                                if (invoicesResult != null) {
                                    val invoices = invoicesResult.list

                                    // Unpaid invoices become list items whose date is the bill
                                    // date as a German month name plus four-digit year, or an
                                    // empty string without a bill date; every item gets the same
                                    // customer number from the filter, empty if the filter or
                                    // customer is missing.
                                    val openInvoices = invoices
                                            .filter { !it.paid }
                                            .map {
                                                InvoiceListItem(it.id,
                                                        it.billDate
                                                                ?.let { SimpleDateFormat("MMMM yyyy", Locale.GERMANY).format(it) }
                                                                .orEmpty(),
                                                        it.priceGross,
                                                        invoiceListPair.first?.customer?.customerNumber.orEmpty())
                                            }

                                    // Same mapping for paid invoices; the paid flag puts every
                                    // invoice into exactly one of the two lists.
                                    val closedInvoices = invoices
                                            .filter { it.paid }
                                            .map {
                                                InvoiceListItem(it.id,
                                                        it.billDate
                                                                ?.let { SimpleDateFormat("MMMM yyyy", Locale.GERMANY).format(it) }
                                                                .orEmpty(),
                                                        it.priceGross,
                                                        invoiceListPair.first?.customer?.customerNumber.orEmpty())
                                            }

                                    // Each call clears and rebuilds the stack of its card, so
                                    // repeated emissions never duplicate entries.
                                    populateInvoiceCards(closedInvoices as ArrayList<InvoiceListItem>, "INVOICE_LIST_PAID_CARD")
                                    populateInvoiceCards(openInvoices as ArrayList<InvoiceListItem>, "INVOICE_LIST_NOT_PAID_CARD")

                                    // Views are fetched after populating; any of them may be
                                    // missing, so every use below goes through a null-aware call.
                                    val cardViewNotpaid = cardItemMap["INVOICE_LIST_NOT_PAID_CARD"]
                                    val heroView = cardViewNotpaid?.findViewById<M2UIHeroView?>(R.id.M2UIHeroView)
                                    val cardViewPaid = cardItemMap["INVOICE_LIST_PAID_CARD"]
                                    val emptyPaid = cardViewPaid?.findViewById<ValueElementView?>(R.id.M2UIEmptyView)
                                    val emptyNotPaid = cardViewNotpaid?.findViewById<ValueElementView?>(R.id.M2UIEmptyView)

                                    // A stack with no items is hidden so that only the hero or the
                                    // empty view is visible in that card.
                                    cardViewNotpaid?.findViewById<CardStackLayout?>(R.id.M2UIStackedCardItem)?.visibility = if (openInvoices.isEmpty()) View.GONE else View.VISIBLE
                                    cardViewPaid?.findViewById<CardStackLayout?>(R.id.M2UIStackedCardItem)?.visibility = if (closedInvoices.isEmpty()) View.GONE else View.VISIBLE

                                    // Example: 0 open and 3 paid shows the hero; 0 and 0 falls to
                                    // the else branch and both cards show "no items"; 2 open and 0
                                    // paid hides the hero and shows only the paid card's empty
                                    // view.
                                    if (openInvoices.size + closedInvoices.size > 0 && openInvoices.isEmpty()) {
                                        // Everything is paid: show the hero with the "all paid" text and the good-status icon
                                        heroView?.apply {
                                            // Each assignment builds a new item from one field of
                                            // the current detail: first the text is replaced while
                                            // the icon is kept and rendered, then the icon is
                                            // replaced while the new text is kept and rendered
                                            // again.
                                            detail = HeroElementInfoTextItem(detail.infoIcon, R.string.m2go_invoices_r004_all_paid)
                                            renderItems()
                                            detail = HeroElementInfoTextItem(R.drawable.ic_status_good_24dp, detail.infoText)
                                            renderItems()
                                            subtitle = null
                                            visibility = View.VISIBLE
                                        }
                                        // The hero carries the message in this case, so both empty
                                        // views are hidden.
                                        emptyPaid?.visibility = View.GONE
                                        emptyNotPaid?.visibility = View.GONE
                                    } else {
                                        // The hero is hidden whenever an invoice is open or there
                                        // are no invoices at all.
                                        heroView?.visibility = View.GONE

                                        // The empty views get their text on each show, not only at
                                        // creation.
                                        if (openInvoices.isEmpty()) {
                                            emptyNotPaid?.visibility = View.VISIBLE
                                            emptyNotPaid?.setValue(R.string.m2go_invoices_r004_no_items)
                                        } else {
                                            emptyNotPaid?.visibility = View.GONE
                                        }

                                        if (closedInvoices.isEmpty()) {
                                            emptyPaid?.visibility = View.VISIBLE
                                            emptyPaid?.setValue(R.string.m2go_invoices_r004_no_items)
                                        } else {
                                            emptyPaid?.visibility = View.GONE
                                        }
                                    }

                                    val cardMapNotPaid = cardItemMap["INVOICE_LIST_NOT_PAID_CARD"]
                                    // The title resource is a format pattern filled with the
                                    // count, e.g. 3 open invoices put 3 into its placeholder.
                                    val stringHolderNotPaid = toDisplayString(R.string.m2go_invoices_r004_not_paid_title)
                                    val resultStringNotPaid = String.format(stringHolderNotPaid, openInvoices.size)
                                    var cardModelNotPaid = cardMapNotPaid?.card
                                    if (cardModelNotPaid != null) {
                                        cardModelNotPaid.title = resultStringNotPaid
                                    }

                                    // Rebinding pushes the new title into the view; with no card
                                    // model, bindCard receives null.
                                    cardMapNotPaid?.bindCard(cardModelNotPaid)


                                    val cardMapPaid = cardItemMap["INVOICE_LIST_PAID_CARD"]
                                    val stringHolderPaid = toDisplayString(R.string.m2go_invoices_r004_paid_title)
                                    // Same as the unpaid title, counted over paid invoices.
                                    val resultStringPaid = String.format(stringHolderPaid, closedInvoices.size)
                                    var cardModelPaid = cardMapPaid?.card
                                    if (cardModelPaid != null) {
                                        cardModelPaid.title = resultStringPaid
                                    }
                                    cardMapPaid?.bindCard(cardModelPaid)
                                }
                            }
                        },
                                Consumer<Throwable> {
                                    // After an error this list subscription ends, so the cards
                                    // stop updating for later filters.
                                    showError(it)
                                }))

        // Chips for the currently active invoice filters
        getDisposables().add(
                (x_2.p() as ApplicationImpl).getFilterRepository()
                        .filterSubject
                        .applySchedulers()
                        .subscribe(Consumer {
                            // Every emission removes the old chips and hides the group; it becomes
                            // visible again at the end only if chips were added.
                            val view = activeFilters
                            view?.removeAllViews()

                            if (activeFilters != null) {
                                activeFilters!!.visibility = View.GONE
                            }

                            val startYear = it.startYear
                            val endYear = it.endYear
                            var text: String
                            val chip_startend: Chip
                            // The year chip is added unless endYear exceeds startYear by exactly
                            // 4; equal years show only the end year, different years show "start -
                            // end".
                            if (endYear - startYear != 4) {
                                // Inflating with attachToRoot false returns the chip itself, which
                                // makes the cast work; it is added to the group explicitly
                                // afterwards.
                                chip_startend = layoutInflater.inflate(
                                        R.layout.v_chip_filter,
                                        activeFilters, false) as Chip
                                text = ""
                                if (startYear == endYear) {
                                    text = endYear.toString()
                                } else {
                                    text = "$startYear - $endYear"
                                }
                                chip_startend.text = text

                                // The year chip and the only-open chip get ButtonClickListener
                                // with different arguments, while list chips get ChipClickListener
                                // with the chip's own value.
                                chip_startend.setOnCloseIconClickListener(ButtonClickListener(2))
                                chip_startend.setCloseIconTintResource(R.color.theme_color)
                                activeFilters?.addView(chip_startend)
                            }

                            // One chip per filtered type, labelled with that value, whose close
                            // listener receives the value and 1.
                            for (date in it.filteredTypes) {
                                val chip_type_opened = layoutInflater.inflate(
                                        R.layout.v_chip_filter,
                                        activeFilters, false) as Chip
                                chip_type_opened.text = date
                                chip_type_opened.setOnCloseIconClickListener(ChipClickListener(date, 1))
                                chip_type_opened.setCloseIconTintResource(R.color.theme_color)
                                activeFilters?.addView(chip_type_opened)
                            }

                            // One chip per filtered payment type; its close listener receives the
                            // value and 2, unlike the type chips.
                            for (paymentType in it.filteredPaymentTypes) {
                                val chip_payment = layoutInflater.inflate(
                                        R.layout.v_chip_filter,
                                        activeFilters, false) as Chip
                                chip_payment.text = paymentType
                                chip_payment.setOnCloseIconClickListener(ChipClickListener(paymentType, 2))
                                chip_payment.setCloseIconTintResource(R.color.theme_color)
                                activeFilters?.addView(chip_payment)
                            }

                            // The only-open flag adds a chip and rebinds the paid card without
                            // animation; without the flag the paid card is rebound with animation.
                            // The paid card is rebound on every emission either way.
                            if (it.onlyOpened) {

                                val chip_onlyopened = layoutInflater.inflate(
                                        R.layout.v_chip_filter,
                                        activeFilters, false) as Chip
                                chip_onlyopened.text = toDisplayString(R.string.m2go_invoices_r004_only_open)
                                chip_onlyopened.setOnCloseIconClickListener(ButtonClickListener(3))
                                chip_onlyopened.setCloseIconTintResource(R.color.theme_color)
                                activeFilters?.addView(chip_onlyopened)

                                val cardView = cardItemMap["INVOICE_LIST_PAID_CARD"]
                                cardView?.bindCard(cardView.card?.apply { animated = false })
                            } else {
                                val cardView = cardItemMap["INVOICE_LIST_PAID_CARD"]
                                cardView?.bindCard(cardView.card?.apply { animated = true })
                            }

                            // Example: no types, no payment types, a year span of 4 and only-open
                            // off add no chips, so the group stays hidden.
                            activeFilters?.visibility = if ((activeFilters?.childCount ?: 0) > 0) View.VISIBLE else View.GONE
                        }))
    }

    /**
     * Fills the stacked layout of the card stored under cardKey with one card view per invoice, in
     * list order. requireContext throws if the fragment is not attached. A missing card or stack
     * layout leaves everything unchanged.
     */
    fun populateInvoiceCards(invoices: ArrayList<InvoiceListItem>, cardKey: String) {
        var context = requireContext()

        var card = cardItemMap.get(cardKey)

        if (card != null) {

            var cardStackLayout = card.findViewById<CardStackLayout>(R.id.M2UIStackedCardItem)
            if (cardStackLayout != null) {
                // Clearing first makes each call replace the previous entries rather than append
                // to them.
                cardStackLayout.removeAllViews()

                for (invoice in invoices) {

                    // A fresh view per invoice; views are never reused between calls.
                    val baseCardView = BaseCardView(context, null, 1)
                    // Positional arguments: the header shows the formatted date, the title shows
                    // the sum, and the action wraps a listener holding this fragment and the
                    // invoice. Unlabelled arguments rely on their position, so the order must be
                    // kept.
                    var cardModel = Card(
                            /* selection = */FragmentType.NOTHING,
                            /* status = */FragmentType.NOTHING,
                            /* hasStatusIcon = */false,
                            /* objectId = */0,
                            /* elementId = */0,
                            /* header = */invoice.date,
                            /* icon = */null,
                            /* score = */0,
                            /* title = */toDisplayString(invoice.sum),
                            /* badge = */ 1,
                            /* image = */0,
                            /* srCardAction = */false,
                            /* srText = */null,
                            /* srDescription = */null,
                            /* rank = */0,
                            /* flattenNested = */false,
                            /* isAnimated = */false,
                            /* tag = */0,
                            /* specialExecutable = */0,
                            /* status1 = */0,
                            /* status2 = */0,
                            /* status3 = */0,
                            /* semantic = */null,
                            /* icon1 = */null,
                            /* action = */CardAction(ActionClickListener(11, this@InvoiceListFragment, invoice)),
                            /* tap = */null,
                            /* swipe = */false,
                            /* webAvailable = */null,
                            /* imageHorizontalBias = */0,
                            /* isReverseVertical = */false,
                            /* backgroundImageUrl = */null,
                            /* zoomToFill = */false,
                            /* hideOnTap = */false,
                            /* backgroundImage = */null,
                            /* backgroundResource = */null,
                            /* lowPriority = */true,
                            null,
                            null,
                            null,
                            null,
                            true,
                            false,
                            false,
                            false,
                            false,
                            null,
                            null,
                            true,
                            /* animatedInStatusResId = */0,
                            /* animatedOutStatusResId = */0,
                            /* animatedStatusExecuteResIdent = */0,
                            /* isRev = */false,
                            /* title_alignment = */null,
                            /* singleLineTitle = */false,
                            /* popupMenuTitle = */toDisplayString(R.string._menu_tooltip),
                            /* needsUpdate = */false
                    )

                    // The model is prepared with propagateFlow and bound to the new view before
                    // the view joins the stack, so each entry is appended after the ones added
                    // before it.
                    cardModel.propagateFlow()
                    BaseCardView.bindStatus(baseCardView, cardModel)

                    cardStackLayout.addView(baseCardView)
                }
            }
        }
    }
}
