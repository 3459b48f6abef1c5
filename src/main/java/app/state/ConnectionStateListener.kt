package app.state

/**
 * Receives whether the device is online; ActionDispatcher kind 8 forwards each connection state
 * to it.
 */
interface ConnectionStateListener {
    fun setConnected(connected: Boolean)
}
