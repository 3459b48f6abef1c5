/*
 * Home cards screen variant whose cards cannot be dragged.
 */
package app.home

import grid.HomeScreenCardsFragment

internal class DefaultDisabledState : HomeScreenCardsFragment() {
    init {
        cardDraggingEnabled = false
    }
}
