package connection

/**
 * Events that [ConnectionMonitor] dispatches to its observers.
 */
enum class ConnectionEvent {
    ONLINESTATE_CHANGED
}
