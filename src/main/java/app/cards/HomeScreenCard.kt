package app.cards

/**
 * The saved state of one home screen card: its screen id and its position among its siblings.
 * Kept as JSON (Gson) in the prefs "home_screen_cards" and "home_screen_original_cards".
 */
class HomeScreenCard {
    var id: Int = 0
    var progress: Int = 0
}
