package app.cards

/** The tap action of a card under the name the down-payment cards use. */
typealias CardActionCallback = CardAction
