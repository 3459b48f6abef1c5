package app.auth

/**
 * Every field is var so settings can be updated in place. registrationMarketingSwitchVisible is
 * kept separate from userDataMarketingSwitchVisible, so the two can differ.
 */
data class UserSettings(
    var meterNumberRegistrationEnabled : Boolean,
    var billNumberRegistrationEnabled : Boolean,
    var birthdateRegistrationEnabled : Boolean,
    var userDataMarketingSwitchVisible : Boolean,
    var minPasswordLength: Int?,
    var validPasswordRegex: String?,
    var invalidPasswordErrorMessage: String?,
    var onlineSetRegister : Boolean?,
    var onlineDefaultRegister : Boolean?,
    var onlineSetCustomer : Boolean?,
    var onlineUnsetCustomer : Boolean?,
    var marketingCaption : String?,
    var onlineCaption : String?,
    var onlineCaptionCanNotUnset: String?,
    var customerContactTypes: List<Any>?,
    var customerSalutations: List<Any>?,
    var marketingConfiguration: MarketingConfiguration?,
    var registrationMarketingSwitchVisible : Boolean,
)
