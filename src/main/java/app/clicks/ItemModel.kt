package app.clicks

import app.cards.CardSection

/**
 * Holds the hook through which the app adapts each home tile section before the section is built
 * into its card (MultiTaskLambda case 17). No flavour of this app sets one, so the sections stay as
 * the tile builder made them.
 */
class ItemModel {
    var cardDecorator: (CardSection) -> Unit = {}

    companion object {
        @JvmStatic
        val instance = ItemModel()
    }
}
