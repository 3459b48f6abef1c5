package app.cards

import android.view.View
import androidx.annotation.IdRes

/**
 * visible is nullable, so a caller can leave it unset, which stays distinct from true or false.
 */
data class CardActionConfig(
    @IdRes val id: Int? = null,
    val text: Any,
    val onClickHandler: View.OnClickListener,
    val enabled: Boolean = true,
    val visible: Boolean? = null,
) {
    /** The id under the name the meter and wallet cards read. */
    val actionId: Int? get() = id

    companion object {
        /**
         * A copy of [item] with new enabled and visible flags; mask 7 keeps the item's id and
         * listener, and a null text or enabled flag keeps the item's own.
         */
        fun copyOf(item: CardActionConfig, text: Any?, enabled: Boolean?, visible: Boolean?, mask: Int): CardActionConfig =
            item.copy(text = text ?: item.text, enabled = enabled ?: item.enabled, visible = visible)
    }
}

/** A card's button under the name the meter cards use. */
typealias CardItem = CardActionConfig
