package listitems

/**
 * A list entry together with the action its row runs when it is clicked (ClickHandler2 kind 8).
 */
open class ViewHolderEntry<T>(val item: T, val onClick: (() -> Unit)? = null)
