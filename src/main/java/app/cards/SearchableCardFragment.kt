package app.cards

/**
 * A card list whose adapter filters the cards by a search text (FilterableCardAdapter).
 */
abstract class SearchableCardFragment : CardsFragment()
