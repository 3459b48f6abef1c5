package app.ui3

/**
 * What the session reports on each step of the user: the app start, a change of screen, a document
 * opened. Each one restarts the logout timer; screen changes and document views are tracked.
 */
enum class NavigationEvent
{
    APP_START,
    FRAGMENT_CHANGE,
    DOCUMENT_VIEW
}
