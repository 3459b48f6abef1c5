package app.meter2

/**
 * The portal's meter type; a digital meter may show several counters on one display. order sorts
 * meters by type.
 */
enum class MeterType(val order: Int) {
    STANDARD(0),
    DIGITAL(1)
}
