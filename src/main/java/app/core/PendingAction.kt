package app.core

/** Work the main activity defers until its fragments can be committed again (onResumeFragments). */
fun interface PendingAction {
    fun run()
}
