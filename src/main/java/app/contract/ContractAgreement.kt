package app.contract

/**
 * A new agreement starts with isOn false while requiredState defaults to true.
 */
data class ContractAgreement (
    val name: String,
    val description: String,
    val goodStateHint: String,
    val url: String,
    val errorText: String,
    val isMandatory: Boolean,
    val requiredState: Boolean = true,
    val isOn: Boolean = false,
)
