/*
 * Handles the steps of loading an invoice into JaltaNexFragment, chosen by caseIndex. Case 0 shows
 * a progress dialog. Case 1 dismisses it and, if an invoice arrived and the view pager exists,
 * builds the pager adapter from the invoice's consumptions and attaches the circle indicator. Any
 * other case only dismisses the progress.
 */
package app.jaltanex

import android.view.View
import at.lansarix.android.m2core.domain.features.tutorial.CirclePageIndicator
import at.lansarix.android.m2core.uicomponents.button.PrimaryButton
import app.login.MultiTaskLambda
import app.login.ResponseCallback
import app.invoice3.entity.InvoiceEntity
import tutorial.PagerDispatch
import app.jaltanex.adapter.InvoicePagerAdapter
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.Lambda

/**
 * The small handler functions for reactive stuff...
 */
class PaymentPagesHandler(
	val fragment: JaltaNexFragment,
	val caseIndex: Int
) : Lambda<Unit>(1), (Any?) -> Unit
{
	/**
	 * 0 shows the progress, 1 sets up the payment pages for the loaded invoice,
	 * any other case dismisses the progress.
	 */
	override fun invoke(
		p1: Any?
	)
	{
		when (caseIndex)
		{
			0 -> {
				fragment.showProgress(
					R.string.m2go_via_cash_wallet_r004_progress_title,
					R.string.m2go_via_cash_wallet_r004_progress_text
				)
			}
			
			1 -> {
				val invoice = p1 as InvoiceEntity?
				with(fragment)
				{
					dismissFirstProgress()
					invoice?.let {
						selectedInvoice = it
						// With no view pager, only selectedInvoice is set, and no pages or
						// indicator appear.
						if (viewPager != null)
						{
                            view?.findViewById<PrimaryButton>(R.id.centerButton)?.visibility = View.GONE
							pagerAdapter = InvoicePagerAdapter(requireContext()).apply {
								items = it.consumptions
								onItemClickListener = MultiTaskLambda(this@with, 7)
								exceptionHandler = ResponseCallback(this@with, 5)
								// The first page is selected only when the invoice has at least
								// one entry; otherwise selectedPosition keeps its initial value.
								if (getInvoices().size > 0) selectedPosition = 0
							}
							viewPager!!.adapter = pagerAdapter

							//	init CirclePageIndicator
							view?.findViewById<CirclePageIndicator>(R.id.pageIndicatorCircle)?.let { c ->
								c.setPageListener(fragment)
					            PagerDispatch.attachPager(c, viewPager!!)
							}
						}
					}
				}
			}
			
			else -> {
				fragment.dismissFirstProgress()
			}
		}
	}
}
