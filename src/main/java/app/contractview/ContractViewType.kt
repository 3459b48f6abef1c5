package app.contractview

import dialogs.ContractDialogCallback

/**
 * How a contract screen shows a contract; handed on to the contract's consumption dialog.
 */
enum class ContractViewType : ContractDialogCallback {
    /** The contract with all its details. */
    FULL
}
