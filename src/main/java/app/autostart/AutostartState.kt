package app.autostart

/**
 * Whether the system lets the app start on its own after a reboot, as a manufacturer's autostart
 * check reports it; UNKNOWN when the check can't tell.
 */
enum class AutostartState {
    ENABLED,
    DISABLED,
    UNKNOWN
}
