package dialogs

/**
 * Handed to the annual consumption dialog of a contract by the screen that opens it (for example
 * the view type of the contract screen); the dialog keeps it with its content.
 */
interface ContractDialogCallback
