/*
 * Keeps the in-memory home-screen card tree and stores each card's position as "progress" in
 * preferences, as JSON. setDefaultCards installs a provider and builds the tree from it.
 * applyCardStates then merges the saved records into the tree when dragging is enabled and sorts
 * every level. saveCardOrder flattens the tree into id/progress records and writes them under
 * "home_screen_cards". Before that, it backs up the previous value under
 * "home_screen_original_cards". Helpers in the companion walk the tree recursively to match
 * states, find cards, clear drag flags and set visibility flags from the feature registry.
 */
package grid

import app.cards.Card
import app.cards.HomeScreenCard
import app.core.BaseApplication
import app.prefs.PreferenceStore
import app.ui3.DataStore
import app.ui3.FragmentId
import app.ui3.FragmentType
import at.lansarix.android.app.ApplicationImpl
import com.google.android.material.color.utilities.p_2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class HomeScreenCardManager {

    val gson = Gson()
    /**
     * Root of the card tree. It is null until setDefaultCards runs, and every helper here treats a
     * null list as nothing to do.
     */
    var cards: MutableList<Card>? = null
    var changeListener: (() -> Unit)? = null

    /** Builds the default tiles; used at first and when the tile order is reset. */
    var defaultCardsProvider: (() -> MutableList<Card>?)? = null

    /** Shows the default tiles in their saved order. */
    fun setDefaultCards(provider: () -> MutableList<Card>?) {
        defaultCardsProvider = provider
        // Replaces the whole tree. Saved states are then laid on top and the list is re-sorted.
        cards = provider()
        applyCardStates()
    }

    companion object {
        /**
         * Shared manager created on first access through CardManagerFactory. The default lazy mode
         * synchronizes that first creation.
         */
        @JvmStatic
        val instance by lazy(CardManagerFactory)

        /**
         * Copies progress from every saved state whose id equals the card's flowId id, then
         * repeats for the children against the same full state list. Each state is checked against
         * each card, so when ids repeat the last matching state wins. A null cards or states list
         * changes nothing.
         */
        fun applyStates(cards: List<Card>?, states: List<HomeScreenCard>?) {
            if (cards != null && states != null) {
                cards.forEach { card: Card ->
                    states.forEach { state ->
                        if (state.id == card.flowId.id) {
                            card.progress = state.progress
                        }
                    }
                    card.children?.let { applyStates(it, states) }
                }
            }

        }

        /**
         * Clears checked on the card and, recursively, on every descendant.
         */
        fun resetDraggingState(card: Card) {
            card.checked = false

            card.children?.forEach { child ->
                resetDraggingState(child)
            }
        }

        /**
         * Checks the whole current level first, then searches each child subtree in list order,
         * depth first. A top-level match therefore beats a deeper one. It returns null when
         * nothing matches or the list is null.
         */
        fun findCardById(cardId: FragmentId, list: List<Card>?): Card? {
            val f = list?.firstOrNull { card -> card.flowId == cardId }
            return f
                ?: if (list != null) {
                    for (card in list) {
                        val child = findCardById(cardId, card.children)
                        if (child != null) {
                            return child
                        }
                    }
                    null
                } else null
        }

        /**
         * Stamps progress onto the card and appends an id/progress record. It then numbers each
         * child by its index among its siblings and recurses, which gives a pre-order list. For a
         * root at index 2 with two children, the records are (root, 2), (child0, 0), (child1, 1).
         */
        fun collectCardStates(card: Card, progress: Int, cardList: ArrayList<HomeScreenCard>) {
            card.progress = progress
            val homeScreenCard = HomeScreenCard()
            homeScreenCard.id = FragmentType.NOTHING.id
            homeScreenCard.id = card.flowId.id
            homeScreenCard.progress = card.progress
            cardList.add(homeScreenCard)

            card.children?.forEachIndexed { index, card1 ->
                run {
                    collectCardStates(card1, index, cardList)
                }
            }
        }

        /**
         * Sorts in place with the p_2(8) comparator, then sorts each non-null child list the same
         * way.
         */
        fun sortCards(list: MutableList<Card>?) {
            if (list == null) {
                return
            }
            list.sortWith(p_2(8))
            list.forEach { card ->
                if (card.children != null) {
                    sortCards(card.children)
                }
            }
        }

        /**
         * Visits children before the card itself. A non-null footer is passed to every application
         * module's bindCardClickHandler.
         */
        fun bindCardHandlers(dataStore: DataStore, list: List<Card>?) {
            if (list != null) {
                for (card in list) {
                    bindCardHandlers(dataStore, card.children)
                    card.footer?.let { footerView ->
                        (BaseApplication.instance as ApplicationImpl).modules.forEach { module ->
                            module!!.bindCardClickHandler(footerView)
                        }
                    }
                    val fragmentId = card.flowId
                    val feature = card.category
                    // When paddingStart is non-zero or a category is set, selected ends up true
                    // unless the registry does not block paddingStart and the category's target is
                    // available. With paddingStart 0 and no category, selected is left as it was.
                    if (card.paddingStart != 0 || feature != null) {
                        var hidden = true
                        if (!BaseApplication.appHolder.getAppInstance().createFeatureRegistry().isBlockedBy(fragmentId.id.toLong(), card.paddingStart, feature)) {
                            var visible = true
                            if (feature != null) {
                                val featureConfig = BaseApplication.appHolder.getAppInstance().createFeatureRegistry().getNavigationTarget(feature)
                                // A category with no navigation target counts as available.
                                visible = featureConfig?.isAvailable ?: true
                            }
                            hidden = !visible
                        }
                        card.selected = hidden
                    }
                    // When paddingEnd is non-zero or a category is set, animated becomes true only
                    // if paddingEnd is not blocked and the target's fallbackRes, when present, is
                    // not blocked either. A missing target or fallbackRes counts as shown.
                    if (card.paddingEnd != 0 || feature != null) {
                        var shown = false
                        if (!BaseApplication.appHolder.getAppInstance().createFeatureRegistry().isBlockedBy(fragmentId.id.toLong(), card.paddingEnd, feature)) {
                            var visible = true
                            if (feature != null) {
                                val featureConfig = BaseApplication.appHolder.getAppInstance().createFeatureRegistry().getNavigationTarget(feature)
                                if (featureConfig != null) {
                                    visible = featureConfig.fallbackRes?.let {
                                        !BaseApplication.appHolder.getAppInstance().createFeatureRegistry().isBlockedBy(0L, it, featureConfig.feature)
                                    } ?: true
                                }
                            }
                            shown = visible
                        }
                        card.animated = shown
                    }
                }
            }
        }
    }

    /**
     * Saved states are applied only when "homescreen_card_dragging" is true; it defaults to true
     * when unset. When dragging is off, the saved states are skipped but sorting still runs.
     */
    fun applyCardStates() {

        BaseApplication.appHolder.getAppInstance().let {
            if (BaseApplication.getAppComponent().getBoolean("homescreen_card_dragging", true)) {

                BaseApplication.getAppComponent().let {
                    val prefHomeCardList = PreferenceStore.getString2("home_screen_cards", "")

                    // This return is non-local through the inline let, so an empty or missing
                    // saved list leaves the whole method and the tree is not sorted.
                    if (prefHomeCardList.isNullOrEmpty()) {
                        return
                    }

                    // TypeToken keeps the generic element type, so Gson builds HomeScreenCard
                    // objects rather than maps.
                    val listType: Type = object : TypeToken<List<HomeScreenCard>>() {}.type
                    val cardStates: List<HomeScreenCard>? = gson.fromJson(prefHomeCardList, listType)
                    applyStates(this.cards, cardStates)
                }
            }
        }
        sortCards(this.cards)
    }

    /**
     * As a side effect, this overwrites each card's progress with its position. It returns false
     * without writing when the new JSON matches what is stored. Otherwise it returns true after
     * writing the new value.
     */
    fun saveCardOrder(): Boolean {
        val cardList = ArrayList<HomeScreenCard>()
        cards?.forEachIndexed { index: Int, card: Card ->
            run {
                collectCardStates(card, index, cardList)
            }
        }
        val newHomeCardJson = gson.toJson(cardList)
        BaseApplication.appHolder.getAppInstance().let {
            BaseApplication.getAppComponent().let {
                // Because let is inline, this return exits saveCardOrder itself.
                if (PreferenceStore.getString2("home_screen_cards", "") == newHomeCardJson) {
                    // Don't do anything
                    return false
                }
            }
            BaseApplication.getAppComponent().let {
                var preferenceStringValue = PreferenceStore.getString2("home_screen_cards", "")
                // A blank current value is not backed up, so the existing
                // "home_screen_original_cards" entry stays in place.
                if (!preferenceStringValue.isNullOrBlank()) {
                    BaseApplication.getAppComponent().let {
                        preferenceStringValue = PreferenceStore.getString2("home_screen_cards", "")
                        if (preferenceStringValue != null) {
                            BaseApplication.getAppComponent().let {
                                PreferenceStore.putString2("home_screen_original_cards", preferenceStringValue)
                            }
                        }
                    }
                }

                BaseApplication.getAppComponent().let {
                    PreferenceStore.putString2("home_screen_cards", newHomeCardJson)
                }
            }
        }
        return true
    }
}
