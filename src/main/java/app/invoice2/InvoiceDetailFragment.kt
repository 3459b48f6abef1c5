package app.invoice2

import at.lansarix.android.app.ApplicationImpl
import app.core.BaseApplication
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import app.analytics.AnalyticsEvent
import app.cards.CardContainerView
import invoice.Invoice
import app.list.FragmentId
import app.login.UiActionLambda
import app.consumption.FunctionConsumer
import app.postbox2.RxMapper
import app.prefs.applySchedulers
import registration.CustomerNumberLambda
import kotlin.jvm.internal.loadAndShare
import de.daldetra.android.meinsws.master.R

/**
 * Shows one invoice, selected by the "INVOICE_DETAIL_ID" argument.
 */
class InvoiceDetailFragment : BaseInvoiceFragment()
{
    var shareItem: MenuItem? = null

    /**
     * While this is null or blank, the share item is hidden.
     */
    var shareUrl: String? = null

    /**
     * Initializes the fragment
     *
     * @param savedInstanceState The saved instance state if the fragment is restored
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Without this the menu callbacks below are not called.
        setHasOptionsMenu(true)
    }

    /**
     * Creates an options menu
     *
     * @param menu The menu
     * @param inflater The [MenuInflater] instance
     */
    override fun onCreateOptionsMenu(menu: Menu,
                                     inflater: MenuInflater)
    {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.share_menu, menu)
    }

    /**
     * Handles item selection
     *
     * @param item The menu item that was selected
     *
     * @return The state of the event (_true_/_false_)
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        if (item.itemId == R.id.share)
        {
            // Without a shareUrl nothing is loaded, but the event is still consumed.
            shareUrl?.also { url ->

                loadAndShare(
                    loadData = PdfLoader(url, 0),
                    disposables = getDisposables(),
                    context = context,
                    errorHandler = InvoiceErrorHandler(this, 1),
                    shareInterface = this
                            )

                shareContent()
            }

            true
        }
        else
        {
            super.onOptionsItemSelected(item)
        }

    /**
     * Prepares the options menu
     *
     * @param menu The menu
     */
    override fun onPrepareOptionsMenu(menu: Menu)
    {
        // Only the detail screen touches the menu; other fragment ids leave it as inflated.
        if (fragmentId == FragmentId.FRAGMENT_M2GO_INVOICE_DETAIL)
        {
            // Relies on the share item being the first item of share_menu.
            shareItem = menu.getItem(0)

            // The item is only hidden here, never shown again.
            if (shareUrl.isNullOrBlank() == true)
            {
                shareItem?.isVisible = false
            }
        }
    }

    /**
     * Initializes the view
     *
     * @param view The fragment's own view
     * @param savedInstanceState The saved instance state if the fragment is restored
     */
    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsEvent("invoice_details").apply { log() }

        // A missing id or card closes the screen instead of loading.
        val invoiceId = savedArguments?.getString("INVOICE_DETAIL_ID")

        val cardView = cardItemMap["invoice_card_id"]

        if (invoiceId != null && cardView != null)
        {
            // Error handler type 0 also dismisses the first progress, which covers this first
            // load.
            val disposable = (BaseApplication.instance as ApplicationImpl).getFilterRepository()
                                                 .mapSubject
                                                 .map(RxMapper(CustomerNumberLambda(invoiceId,
                                                                           1)))
                                                 .applySchedulers()
                                                 .subscribe(
                                                     UiActionLambda(6, this, cardView),
                                                     FunctionConsumer<Throwable>(0, InvoiceErrorHandler(this, 0))
                                                           )

            getDisposables().add(disposable)
        }
        else
        {
            findNavigator()?.popBackStackTo(0, null)
        }
    }

}
