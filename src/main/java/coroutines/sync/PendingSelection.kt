package coroutines.sync

/** A choice the user has yet to make, completed with the chosen value: kotlinx's CompletableDeferred. */
typealias PendingSelection = kotlinx.coroutines.CompletableDeferred<Any?>
