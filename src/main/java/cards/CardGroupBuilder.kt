package cards

import app.cards.Card

/**
 * Builds one card that holds a group of cards under a title: the group's two icons (normal and
 * selected), whether its top bar shows (the group then opens and closes from it), and its cards in
 * the order they are shown.
 */
class CardGroupBuilder(private val title: String) {
    var icon1: Int = 0
    var icon2: Int = 0
    var topBarEnabled: Boolean = true
    private var cards = ArrayList<Card>()

    fun setCards(cards: ArrayList<Card>) {
        this.cards = cards
    }

    fun build(): Card =
        Card(collapsible = topBarEnabled, position = icon1, weight = icon2, title = title, children = cards, animated = true)
            .also { it.propagateFlow() }
}
