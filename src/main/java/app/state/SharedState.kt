package app.state

/** The app's one shared state object, created on first use (getSharedInstance()). */
class SharedState {
    companion object {
        val lazyInstance: Lazy<SharedState> = lazy { SharedState() }
    }
}
