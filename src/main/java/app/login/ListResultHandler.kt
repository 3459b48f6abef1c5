package app.login

import android.view.View
import app.auth.UserCardItem
import app.firebase.FirebaseData
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2go.domain.features.user.fragments.login.MGoUserDisplayCodeFragment
import de.daldetra.android.meinsws.master.R

/**
 * Receives the user's card entries paired with the user manager's loading flag (kind 1). The
 * fragment keeps the entries, the card holder in [view] is filled again with one card per entry,
 * and the FAB menu is shown only while nothing is loading. The display-code screen with
 * showCodeOnly gets its cards without the edit button.
 */
class ListResultHandler(
    private val kind: Int,
    private val view: View,
    private val fragment: CardListFragment,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val result = value as Pair<FirebaseData<UserCardItem>, Boolean>
        fragment.data = result.first
        val showEdit = !((fragment as? MGoUserDisplayCodeFragment)?.showCodeOnly ?: false)
        // Without a card holder in the screen's layout only the entries are kept.
        view.findViewById<CardHolder>(R.id.card_holder_item)?.let { holder ->
            holder.clearCards()
            result.first.data.forEach { item -> fragment.bindCard(holder, item.id, showEdit) }
        }
        FabVisibilityHandler(fragment, 1).invoke(!result.second)
        return Unit
    }
}
