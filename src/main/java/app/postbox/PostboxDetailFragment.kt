/*
 * Shows one postbox message in a card. It reads the message id and an optional customer number
 * from the arguments, loads the message from the repository and passes the result to PostboxAction
 * with the card holder. Load errors go to ThrowableLogger, and the subscription is added to the
 * fragment's disposables.
 */
package app.postbox

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import app.customer2.CustomerAndLocationFilter
import app.meter3.PostboxAction
import app.postbox2.PostboxRepository
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import de.daldetra.android.meinsws.master.R

class PostboxDetailFragment : PostboxBaseFragment() {

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The detail menu is inflated before super is called, so its items are added before any
        // items from the base class.
        inflater.inflate(R.menu.postbox_detail_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The base enables the options menu in onCreate; this turns it off again once the view
        // exists.
        setHasOptionsMenu(false)
        view.findViewById<CardHolder?>(R.id.card_holder_item)?.let { cardHolder ->
            val messageId = arguments?.getSerializable("MESSAGE_ID")?.toString()
            // Blank values count as missing: for example, "  " becomes null and triggers the
            // fallback below.
            var customerNumber = arguments?.getSerializable("CUSTOMER_NUMBER")?.toString()
                ?.takeIf(String::isNotBlank)
            // Without a customer number in the arguments, the currently selected customer is used
            if(customerNumber == null){
                val contractStore = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getContactFilterStore()
                val contractStoreStateValue = contractStore.filterSubject.value
                // A non-null filter of another type makes this cast throw; a null filter or
                // customer leaves customerNumber null.
                val customerAndLocationFilter = contractStoreStateValue as CustomerAndLocationFilter?
                customerNumber =
                    customerAndLocationFilter?.customer?.customerNumber
            }
            // Nothing is loaded when there is no message id or no card holder in the view.
            if(messageId!=null){
                var mapLocationSingleFromMessage =
                    ((kotlin.jvm.internal.x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository)
                        .findMessage(messageId)
                mapLocationSingleFromMessage = UiUtils.applySchedulers(mapLocationSingleFromMessage)
                val errorLogger = ThrowableLogger(this, 2)
                val disposable = mapLocationSingleFromMessage.subscribe({
                    val postboxAction =
                        PostboxAction(
                            this,
                            cardHolder,
                            messageId,
                            customerNumber,
                            messageId
                        )
                    postboxAction(it)
                }, {
                    errorLogger(it)
                })
                // The disposable is kept in getDisposables() so the fragment tracks the
                // subscription instead of leaving it unreferenced.
                getDisposables().add(disposable)

            }
        }
    }
}
