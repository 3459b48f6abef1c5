/*
 * Shows one invoice's consumption entries as pages in a ViewPager and keeps the visible card's
 * status and mark-paid button in step. onViewCreated finds the invoice whose number matches the
 * ENTITY_ID argument and passes it through PaymentPagesHandler, which shows progress, stores
 * selectedInvoice and builds the adapter. Page changes store the adapter's selectedPosition and
 * relabel the button. updateInvoiceStatus writes a mark date through the repository, then
 * refreshes the adapter and the current card.
 */
package app.jaltanex

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.domain.features.tutorial.TextPageIndicator
import app.invoice2.ActionRunner
import app.cards.CardActionConfig
import app.cards.CardContainerView
import app.invoice3.entity.ConsumptionEntry
import app.invoice3.entity.InvoiceEntity
import app.invoice3.InvoiceStatus
import app.meter3.ConsumerAdapter
import app.prefs.UiUtils
import app.jaltanex.adapter.InvoicePagerAdapter
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Date
import kotlin.jvm.internal.x_2

class JaltaNexFragment : JaltaNexTutorialFragment(), ViewPager.OnPageChangeListener {

    /**
     * Set by PaymentPagesHandler once the invoice loads; updateInvoiceStatus needs it to be
     * non-null.
     */
    var selectedInvoice: InvoiceEntity? = null
    var viewPager: ViewPager? = null
    var pageIndicator: TextPageIndicator? = null

    var pagerAdapter: InvoicePagerAdapter? = null

    /**
     * Picks the page view by the indicator's position, not by the adapter's selectedPosition;
     * returns null when either object is missing.
     */
    fun getCurrentPageItem(): CardContainerView? {
        return pageIndicator?.let { pagerAdapter?.pages?.get(it.position) as CardContainerView? }
    }

    /**
     * An explicit index wins over the indicator position, but a null indicator still gives null
     * even when an index is passed.
     */
    fun getInvoiceAt(index: Int?): ConsumptionEntry? {
        return pageIndicator?.position?.let { index ?: it }
            ?.let { pagerAdapter?.getInvoices()?.get(it) }
    }

    fun updateInvoiceStatus(
        invoice: ConsumptionEntry,
        markDate: Date?,
        targetStatus: InvoiceStatus
    ) {
        (x_2.p() as ApplicationImpl).getInvoiceMarkDateRepository().applyMarkDate(
            selectedInvoice!!,
            invoice,
            markDate
        )

        // Update to reflect the current status in the UI
        pageIndicator?.let {
            // Replaces the entry at the indicator's position in a copied list and assigns that
            // list back, so the stored list is swapped rather than edited in place.
            if (pagerAdapter?.getInvoices() != null) {
                val newItems = pagerAdapter?.getInvoices()?.toMutableList()
                newItems?.set(it.position, invoice)
                pagerAdapter?.items = newItems!!.toList()
            }
        }
        pagerAdapter?.refresh(pagerAdapter!!.selectedPosition)

        // update the status text and color of the current card
        invoice.state = targetStatus
        updateMarkPaidButton(invoice)
        val status = invoice.state
        // The card takes the new status's text as statusText and its color as sortOrder, then
        // bindCard redraws the same page view.
        getCurrentPageItem()?.card?.let {
            it.statusText = UiUtils.toDisplayString(status.text)
            it.sortOrder = status.color
            getCurrentPageItem()?.bindCard(it)
        }
    }

    /**
     * Has no effect when there is no current page view or its card has no items.
     */
    fun updateMarkPaidButton(invoice: ConsumptionEntry?) {
        val card = getCurrentPageItem()?.card

        card?.items?.let {
            // The label depends only on markDate: a null date shows mark paid, any date shows mark
            // not paid. For example, the pending case passes null and the in-progress case passes
            // now.
            val targetVisibility = when (invoice?.markDate) {
                null -> R.string.m2go_via_cash_wallet_r005_mark_paid
                else -> R.string.m2go_via_cash_wallet_r005_mark_not_paid
            }

            // Each item is cast to CardActionConfig while searching for the action whose id is the
            // text button.
            val changeIndex = card.items?.indexOfFirst { item ->
                (item as CardActionConfig).id == R.id.text_button
            } ?: 0

            // A -1 from indexOfFirst means there is no text button, and the card is left
            // unchanged.
            if (changeIndex >= 0) {
                val updatedItems = card.items?.toMutableList()
                updatedItems?.set(
                    changeIndex, (updatedItems[changeIndex] as CardActionConfig).copy(
                        text = UiUtils.toDisplayString(targetVisibility)
                    )
                )
                // copy changes only the text of that action config; the whole list is assigned
                // back before the card is rebound.
                card.items = updatedItems!!
                getCurrentPageItem()?.bindCard(card)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Records the page in the adapter, then relabels the button for the entry at that position.
     */
    override fun onPageSelected(position: Int) {
        pagerAdapter?.selectedPosition = position
        updateMarkPaidButton(getInvoiceAt(position))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.viewpager)
        pageIndicator = view.findViewById(R.id.pageIndicator)

        // The lookup runs synchronously over the repository's items. An unknown id yields an empty
        // Observable, so no progress shows, no pages are built and only the completion
        // ActionRunner is called. A match shows progress in doOnNext before case 1 builds the
        // pages.
        savedArguments?.let {
            val invoiceId = it.getString("ENTITY_ID")
            invoiceId?.let { invId ->
                getDisposables().add(
                    UiUtils.applySchedulers(
                        ((x_2.p() as ApplicationImpl).getInvoiceMarkDateRepository().items.firstOrNull { entity -> entity.invoiceNumber == invId }?.let { found -> Observable.just(found) } ?: Observable.empty())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(
                                ConsumerAdapter(3, PaymentPagesHandler(this, 0))
                            )
                    )
                        .subscribe(
                            ConsumerAdapter(
                                4,
                                PaymentPagesHandler(this, 1)
                            )
                            , ConsumerAdapter(
                                5,
                                PaymentPagesHandler(this, 2)
                            ),
                            ActionRunner(this, 2)
                        )
                )
            }
        }
    }
}
