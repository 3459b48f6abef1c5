/*
 * Provides one function object whose invoke does different jobs for SupplierListFragment, chosen
 * by invokeHandler. Depending on that value, it decides whether editing is allowed, maps remote
 * config together with Firebase supplier data, rebuilds the card list when the supplier data has
 * changed, starts a store refresh when the logged-in user changes, or toggles the FAB or the
 * speed-dial menu. The side-effect branches return Unit. Branch 0 returns a Boolean, and branch 1
 * returns the mapped remoteConfig.
 */
package app.supplier

import android.net.Uri
import android.os.Bundle
import android.view.View
import at.lansarix.android.app.ApplicationImpl
import app.cards.Card
import app.cards.CardActionConfig
import app.cards.CardAction as CardLink
import app.cards.ImageLoader
import card.SimpleAction
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.leinardi.android.speeddial.SpeedDialView
import app.firebase.FirebaseData
import app.torteto.TorteToItem
import de.daldetra.android.meinsws.master.R
import app.ui.ActionClickListener as ClickHandler
import image.ImageIdsLoader
import image.ImageUrlLoader
import kotlin.jvm.internal.Lambda
import app.list.BaseRepository as RefreshableRepository
import mapping.DataPairMapper
import app.downpayment2.SortComparator
import app.cards.CardAction
import app.ui3.FragmentType
import app.supplier.FunctionConsumer as ConsumerWrapper
import app.customer2.CustomerRecord as UserSession
import app.prefs.applySchedulers
import app.prefs.toDisplayString

/**
 * invokeHandler picks the behaviour, and t must match it: 0 expects Boolean, 1 FirebaseData, 2
 * Pair<FirebaseData<TorteToItem>, Boolean>, 3 UserSession, and 4 and any other value Boolean?. A wrong type
 * throws a ClassCastException.
 */
class TorteToHandler(
    val fragment: SupplierListFragment,
    val invokeHandler: Int,
) : Lambda<Any>(1), (Any?) -> Any {
    override fun invoke(t: Any?): Any {
        return when (invokeHandler) {
            0 -> {
                val loggedIn = t as Boolean
                // Editing needs both a logged-in user and the "is_editable" argument; missing
                // arguments give false.
                loggedIn && fragment.arguments?.getBoolean("is_editable", false) == true
            }
            1 -> {
                val data = t as FirebaseData<TorteToItem>
                // Returns fragment.remoteConfig mapped with a DispatchFunction that wraps this
                // data, so the caller gets that mapped result instead of Unit.
                fragment.remoteConfig
                    .map(DispatchFunction(0, DataPairMapper(data, 1)))
            }
            2 -> {
                val (data, isEditable) = t as Pair<FirebaseData<TorteToItem>, Boolean>
                // Only rebuild the cards when the supplier list actually changed
                val currentItems = fragment.uiState?.data
                // The change check runs only when an earlier state exists and the sizes match;
                // otherwise the cards are always rebuilt. data.data!! throws when the new data has
                // no list.
                if (currentItems != null && data.data!!.size == currentItems.size) {
                    // Both lists are sorted before comparing by index. For example, two lists of
                    // three items whose sorted entries match on all eight fields count as
                    // unchanged, so the method returns early and leaves the cards untouched.
                    val oldItems = fragment.uiState?.data?.sortedWith(SortComparator(1))
                    val newItems = data.data?.sortedWith(SortComparator(2)) ?: return Unit
                    val changed =
                        newItems.withIndex().any { (index, a) ->
                            val b = oldItems?.getOrNull(index)
                            // b can be null only when oldItems is null, which marks the data as
                            // changed.
                            b == null ||
                                a.id != b.id ||
                                a.isSmall != b.isSmall ||
                                a.imageIds != b.imageIds ||
                                a.imageUrl != b.imageUrl ||
                                a.description != b.description ||
                                a.title != b.title ||
                                a.icon != b.icon ||
                                a.openUrl != b.openUrl
                        }
                    if (!changed) return Unit
                }
                // State is stored before the cards are built, so the next emission is compared
                // against this data.
                fragment.uiState = SupplierListFragment.copyItems(data)
                val cards =
                    data.data!!.sortedWith(SortComparator(3))
                        .map { item ->
                            val noAction = FragmentType.NOTHING
                            val tooltip = toDisplayString(R.string._menu_tooltip)
                            // Small items get layout 0, and the non-small flag is also passed to
                            // Card below.
                            val layoutRes = if (!item.isSmall) R.layout.v_m2ui_cardview_suplier_area_item else 0
                            val iconRes = item.icon ?: 0
                            val link: CardLink?
                            val noLink: Boolean
                            // A blank openUrl produces no link and sets noLink to true.
                            if (!item.openUrl.isBlank()) {
                                link = CardLink(openUrl = Uri.parse(item.openUrl))
                                noLink = false
                            } else {
                                noLink = true
                                link = null
                            }
                            val buttons =
                                if (isEditable) {
                                    listOf(
                                        CardActionConfig(
                                            R.id.supplier_edit,
                                            R.string.m2go_supplier_area_004_1_edit,
                                            ClickHandler(27, item, fragment),
                                        ),
                                    )
                                } else {
                                    null
                                }
                            // imageUrl takes precedence over imageIds; an item with neither gets
                            // no image loader.
                            val imageLoader: ImageLoader? =
                                if (item.imageUrl != null) {
                                    (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore()
                                    ImageUrlLoader(item.imageUrl!!)
                                } else if (item.imageIds != null) {
                                    val repository = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore()
                                    ImageIdsLoader(item.imageIds!!, repository.imageEndpoint)
                                } else {
                                    null
                                }
                            // The tag bundle carries the item id under "id".
                            val tag =
                                Bundle().apply {
                                    putInt("id", item.id)
                                }
                            Card(
                                noAction, noAction, true, iconRes, iconRes, item.title, null, 0, null, 1, 0, false,
                                item.description, null, 0, false, !item.isSmall, 0, 0, 0, layoutRes, 0, null, null,
                                link, null, false, tag, 0, false, null, noLink, false, null, null, true, null, null,
                                null, null, true, true, false, false, false, buttons, null, true, 0, 0, 0, false,
                                imageLoader, item.isSmall, tooltip, false,
                            ).also { it.propagateFlow() }
                        }
                // The card list is replaced in place, followed by a full adapter notification and
                // refreshViews.
                fragment.cards.clear()
                fragment.cards.addAll(cards)
                fragment.adapter?.notifyDataSetChanged()
                fragment.refreshViews()
                Unit
            }
            3 -> {
                val userLogin = (t as UserSession).username
                // A refresh happens only when the username differs from the last one seen. The
                // previous subscription is disposed first, so the fragment holds at most one
                // refresh subscription, and its errors go to the LOG_ERROR consumer.
                if (fragment.userLogin != userLogin) {
                    fragment.userLogin = userLogin
                    fragment.refreshSubscription?.dispose()
                    fragment.refreshSubscription =
                        ((kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore() as RefreshableRepository<*>)
                            .refresh()
                            .applySchedulers()
                            .subscribe(SimpleAction(1), ConsumerWrapper(5, ErrorLambda.LOG_ERROR))
                }
                Unit
            }
            4 -> {
                val visible = t as Boolean?
                fragment.view
                    ?.findViewById<FloatingActionButton>(R.id.fab)
                    ?.visibility = if (visible!!) View.VISIBLE else View.GONE
                Unit
            }
            else -> {
                val visible = t as Boolean?
                fragment.pendingRefresh2 = visible!!
                fragment.view?.findViewById<SpeedDialView>(R.id.fab_menu)
                    ?.apply {
                        visibility = if (visible) View.VISIBLE else View.GONE
                    }
                Unit
            }
        }
    }
}
