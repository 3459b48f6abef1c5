package app.login

/**
 * The screen builder under the name the click handlers use for it: they reach the screen it
 * built through its fragment.
 */
typealias ScreenComponent = app.ui3.ScreenBuilder
