package connection

/**
 * State of the connection to the backend, as set by [ConnectionMonitor]. PENDING until the first
 * ping answers; OFFLINE is stored as LIMITED.
 */
enum class ConnectionState {
    PENDING,
    ONLINE,
    OFFLINE,
    LIMITED
}
