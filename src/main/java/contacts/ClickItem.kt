package contacts

/** The click handler of the connected users list under the name the screen actions use. */
typealias ClickItem = ClickHandler
