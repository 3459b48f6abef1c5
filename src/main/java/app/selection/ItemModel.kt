package app.selection

/** A row of a simple list, under the name the down payment cards use. */
typealias ItemModel = GoListItem
