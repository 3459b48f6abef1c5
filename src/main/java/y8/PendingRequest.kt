package y8

/** A request waiting on a [SharedConnection]; release() frees it once the load failed or ended. */
class PendingRequest {
    var released = false
        private set

    fun release() {
        released = true
    }
}
