package app.coroutine

import app.coroutines.Continuation2

// Probes called around coroutine creation, resumption and suspension.
// Creation passes the completion through unchanged; the others do nothing.

fun <T> probeCoroutineCreated(completion: Continuation2<T>): Continuation2<T> = completion

fun probeCoroutineResumed(frame: Continuation2<*>) {
}

fun probeCoroutineSuspended(frame: Continuation2<*>) {
}
