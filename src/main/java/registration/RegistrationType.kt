package registration

/**
 * Which second field identifies the customer at registration next to the customer number.
 */
enum class RegistrationType {
    REGISTRATION_WITH_METER_NUMBER,
    REGISTRATION_WITH_BILL_NUMBER,
    REGISTRATION_WITH_BIRTHDATE,
    REGISTRATION_WITHOUT_SECOND_OPTIONS
}
