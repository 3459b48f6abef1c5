package app.dialogs

/** What dismissing a screen's optional dialog gives: Unit when a dialog was dismissed, null when none was open. */
typealias DialogResult = Unit?
