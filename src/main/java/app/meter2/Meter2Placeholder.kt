package app.meter2

/** The meter state emission that ListMapper kind 2 waits for before it hands on its entries. */
typealias Meter2Placeholder = Meter2
