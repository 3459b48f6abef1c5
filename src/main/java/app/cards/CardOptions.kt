package app.cards

/** The image of the example cards: the square placeholder, under the name the examples use. */
typealias CardOptions = SquareImagePlaceholder
