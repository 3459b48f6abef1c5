package connection

/**
 * A monitor waiting for the answer of the running ping; the answer sets its state (see
 * [ConnectionMonitor.onPingResult]).
 */
class DocumentLinkListener(val monitor: ConnectionMonitor)
