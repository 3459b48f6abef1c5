/*
 * Handles a click on a PdfFragment view by kind: kind 0 accepts the terms, and any other kind
 * loads the connected customers through the session manager and passes the result to an
 * AccountFragmentConsumer.
 */
package app.login

import android.content.Context
import android.view.View
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl

/**
 * click listener of a [PdfFragment]; [kind] selects the action
 */
class ClickHandler(@JvmField val fragment: PdfFragment, @JvmField val kind: Int): View.OnClickListener
{
  override fun onClick(view: View?)
  {
    when (kind)
    {
      0 -> fragment.acceptTerms()
      else ->
          {
            val navigationService = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
            val context: Context = fragment.requireContext()

            // load the connected customers
            val single = UiUtils.applySchedulers(navigationService.loadConnectedCustomers())
            val disposable = single.subscribe(AccountFragmentConsumer(FragmentCallback(fragment, 1), 1))
            // The subscription is added to the fragment's disposables, so the fragment tracks it
            // along with its other subscriptions.
            fragment.getDisposables().add(disposable)
          }
    }
  }
}
