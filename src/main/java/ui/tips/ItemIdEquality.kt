package ui.tips

/**
 * Two items count as the same row when their ids match, whatever their title or text.
 */
val ItemIdEquality = { o: RenroNiaSearchItem, n: RenroNiaSearchItem -> o.id == n.id }
