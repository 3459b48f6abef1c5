package app.mydevice

/**
 * One row of the device screen: a label and its value. A null, empty or "0.0.0.0" value is shown
 * as not available.
 */
data class DeviceInfo(val label: String, val value: String?)
