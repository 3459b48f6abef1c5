package app.analytics

/**
 * Something whose analytics events carry a device id (the item_id of the flow it belongs to).
 */
interface TrackingHost {
    val deviceId: String
}

/** The same, under the name the feature events use. */
typealias DeviceIdProvider = TrackingHost
