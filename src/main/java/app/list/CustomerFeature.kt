package app.list

import app.ui3.FeatureKey as AppFeatureKey

/**
 * The customer features. The registry of the customer module maps each one to its first screen
 * and to the preconditions it needs (login, online); feature://NAME links open them by name.
 */
enum class CustomerFeature : AppFeatureKey
{
    LOGIN,
    LOGOUT,
    LOST_PASSWORD,
    REGISTER,
    EDIT_USER_DATA,
    METER_READING,
    METER_REPORT,
    DOWN_PAYMENT,
    INVOICES,
    CONSUMPTION,
    ACTUAL_CONSUMPTION,
    CONTRACTS,
    VIA_CASH_WALLET,
    SUPPLIER_AREA,
    POSTBOX;

    // Ids are 3000 plus the ordinal.
    override val id: Int
        get() = ordinal + offset

    companion object {
        const val offset = 3000
    }
}

/** The customer features under the names other files use for them. */
typealias FeatureType = CustomerFeature
typealias FeatureKey = CustomerFeature
typealias Feature = CustomerFeature
