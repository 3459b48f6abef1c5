/*
 * Setup result: success and error, flags for meter number, bill number and birthdate inputs, plus
 * nullable password rules, online and marketing switches, and captions.
 */
package app.auth

data class SetupState(
    val successful: Boolean,
    val error: SivError?,
    val meterNumberEnabled: Boolean,
    val billNumberEnabled: Boolean,
    val birthdateEnabled: Boolean,
    val marketingEnabled: Boolean?,
    val minPasswordLength: Int?,
    val validPasswordRegex: String?,
    val invalidPasswordErrorMessage: String?,
    val setRegister: Boolean?,
    val defaultRegister: Boolean?,
    val setCustomer: Boolean?,
    val unsetCustomer: Boolean?,
    val marketingCaption: String?,
    val onlineCaption: String?,
    val acceptTermsCaption: String?,
) {

}
