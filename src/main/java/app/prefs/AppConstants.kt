package app.prefs

/**
 * The app's constants holder. Reading [counter] makes the class initialised before a layout pass
 * measures a card (app.cards.LayoutListener).
 */
object AppConstants {
    @JvmField
    var counter: Int = 0
}
