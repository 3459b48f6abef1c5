/*
 * Holds one contract agreement's texts, document link and switch state, with read-only aliases for
 * its mandatory flag and link.
 */
package app.contract

data class ContractAgreement (
    val name: String,
    val description: String,
    val goodStateHint: String,
    val url: String,
    val errorText: String,
    val isMandatory: Boolean,
    val requiredState: Boolean = true,
    val isOn: Boolean = false,
) {
    /**
     * Alias computed from isMandatory, so the two always agree.
     */
    val mandatory: Boolean get() = isMandatory

    /** The agreement's document, shown as a PDF. */
    val pdfUrl: String get() = url
}
