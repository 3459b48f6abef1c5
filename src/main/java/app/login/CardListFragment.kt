package app.login

import app.meter3.ConsumerAdapter
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.auth.UserCardItem
import app.cards.Card
import app.cards.CardAction
import app.cards.CardActionConfig
import app.cards.ImageLoader
import app.cards.ResetAction
import app.core.BaseApplication
import app.customer.CustomerSessionManager
import app.firebase.FirebaseData
import image.ImageIdsLoader
import image.ImageUrlLoader
import app.prefs.UiUtils
import app.supplier.ErrorLambda
import app.ui3.FragmentType
import app.userdata.BaseUserDataFragment
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable
import io.reactivex.functions.Function

open class CardListFragment : BaseUserDataFragment() {

    /**
     * bindCard reads this on every call, so cards bound while it is null are skipped.
     */
    @JvmField
    var data: FirebaseData<UserCardItem>? = null

    fun bindCard(cardHolder: CardHolder, position: Int, showEdit: Boolean) {
        // With no data or no matching item, no card is added to the holder.
        val items: List<UserCardItem> = data?.data ?: return
        // position is matched against the item id, not the list index.
        val item = items.firstOrNull { it.id == position } ?: return

        val title = item.title
        val cardType = FragmentType.NOTHING
        val tooltip = UiUtils.toDisplayString(R.string._menu_tooltip)
        val description = item.description
        // A missing icon gives header id 0.
        val headerId = item.icon?.toInt() ?: 0

        // Open URL action, cards without one get no action
        val openAction: CardAction?
        val noAction: Boolean
        // A blank openUrl gives no open action and marks the card as having none.
        if (!item.openUrl.isBlank()) {
            openAction = CardAction(openUrl = Uri.parse(item.openUrl))
            noAction = false
        } else {
            openAction = null
            noAction = true
        }

        // Edit button
        val buttons = if (showEdit) {
            // The edit button receives position, which is the item id. Without showEdit the card
            // gets null buttons.
            listOf(
                CardActionConfig(
                    R.id.supplier_edit,
                    R.string.m2go_supplier_area_004_1_edit,
                    ItemClickListener(this, position, 0)
                )
            )
        } else {
            null
        }

        var image: ImageLoader? = null
        val imageUrl = item.imageUrl
        // A URL image takes precedence over stored ids. An empty or missing id list leaves the
        // card without an image.
        if (imageUrl != null) {
            (BaseApplication.instance as ApplicationImpl).getImageItemStore()
            image = ImageUrlLoader(imageUrl)
        } else {
            val imageIds = item.imageIds
            if (imageIds != null && imageIds.size != 0) {
                val imageStore = (BaseApplication.instance as ApplicationImpl).getImageItemStore()
                image = ImageIdsLoader(item.imageIds!!, imageStore.imageEndpoint)
            }
        }

        val bundle = Bundle()
        // The bundle carries the item id along with the card.
        bundle.putInt("id", item.id)

        val card = Card(
            cardType, cardType, true, headerId, headerId, title, null, 0, null, 1, 0, false, description, null, 0,
            false, true, 0, 0, 0,
            R.layout.v_m2ui_cardview_suplier_area_item,
            0, null, null, openAction, null, false, bundle, 0, false, null, noAction, false, null, null, true, null,
            null, null, null, true, true, false, false, false, buttons, null, true, 0, 0, 0, false, image,
            false, tooltip, false
        )
        // The card is prepared before it is handed to the holder.
        card.propagateFlow()

        cardHolder.addSimpleCard(card)
    }

    /**
     * Each list emission is switched to the user manager's loading flags, so a newer list drops
     * the previous flag stream. Every pair goes to ListResultHandler, and the subscription is kept
     * in getDisposables().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Refresh customer data
        val sessionManager = (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager() as? CustomerSessionManager
        // A navigation service that is not a CustomerSessionManager skips the refresh. Refresh
        // errors are logged.
        sessionManager?.refresh()
            ?.let { UiUtils.applyCompletableSchedulers(it) }
            ?.subscribe(ResetAction(1), ConsumerAdapter(10, ErrorLambda.LOG_ERROR))

        // Load list items and update FAB visibility
        ((BaseApplication.instance as ApplicationImpl).getCustomerSessionManager() as? CustomerSessionManager)
            ?.itemsSubject
            ?.switchMap(ResultMapper(2, FabVisibilityHandler(this, 0)) as Function<FirebaseData<UserCardItem>, Observable<Any>>)
            ?.let { UiUtils.applyObservableSchedulers(it) }
            ?.subscribe(
                ConsumerAdapter(11, ListResultHandler(1, view, this)),
                ConsumerAdapter(12, ErrorLambda.LOG_ERROR)
            )
            ?.let { getDisposables().add(it) }
    }
}
