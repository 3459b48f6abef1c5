/*
 * Handles a failed PDF address for an invoice on behalf of an InvoiceDetailFragment. A 404
 * response shows an info dialog. Any other code logs an analytics event and opens the fragment's
 * current shareUrl in a PDF screen for the invoice's type. If shareUrl is null, that path does
 * nothing.
 */
package app.invoice2

import app.ui3.BaseFragment
import app.ui3.activityHost
import app.analytics.AnalyticsEvent
import invoice.Invoice
import app.prefs.UrlErrorCallback
import app.common.AppHelpers
import de.daldetra.android.meinsws.master.R

class InvoicePdfUrlListener(private val fragment: InvoiceDetailFragment,
                            private val invoice: Invoice) : UrlErrorCallback
{

    /**
     * Action to be executed when a URL error occurred
     *
     * @param responseCode The HTTP response code
     * @param url          The broken URL
     */
    override fun onUrlError(responseCode: Int,
                            url: String)
    {
        fragment.apply {

            // Only 404 gets the dialog; every other response code, such as 500, falls through to
            // the PDF screen.
            if (responseCode == 404)
            {
                showInfoDialog(
                    title = R.string.m2go_invoices_r005_card_bad_url_title,
                    text = R.string.m2go_invoices_r005_card_bad_url_text,
                    onSuccess = NoOpCallback
                              )
            }
            else
            {
                shareUrl?.also { pdfUrl ->

                    AnalyticsEvent("invoice_details_download").log()

                    // The PDF fragment replaces this one; requireNotNull throws
                    // IllegalArgumentException if no activity host is attached.
                    BaseFragment.replaceFragment(
                        this,
                        AppHelpers.newPdfFragment(
                            requireNotNull(activityHost),
                            pdfUrl,
                            null,
                            invoice.type
                                                 ),
                        true)
                }
            }
        }
    }
}
