package app.meter3

/**
 * The way the meter report screen takes a reading: typed in, scanned, spoken, or (DB, EDIT) a
 * stored reading shown again or corrected.
 */
enum class ReadingInputMode {
    MANUAL,
    SCAN,
    VOICE,
    DB,
    EDIT
}
