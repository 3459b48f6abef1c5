package app.list

/** Whether the device lets the app start itself, which the reminder notifications need. */
enum class AutostartStatus {
    ENABLED,
    DISABLED,
    UNKNOWN,
    NOT_SUPPORTED
}

/** The same status under the names the reminder cards use. */
typealias ReminderConfig = AutostartStatus
typealias ReminderCardInfo = AutostartStatus
