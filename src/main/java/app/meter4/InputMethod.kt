package app.meter4

/**
 * How a reading was taken. pssTypeValue is the report method sent to and stored for the portal.
 */
enum class InputMethod(val pssTypeValue: String) {
    MANUAL("MANUAL"),
    SCAN("SCAN"),
    VOICE("VOICE")
}
