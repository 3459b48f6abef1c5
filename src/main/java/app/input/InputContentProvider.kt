package app.input

import ui.form.BaseInputView

/**
 * Dialog content that holds input fields: the click handler of the dialog's save button reads and
 * validates them. The fields exist once the content's view has been created.
 */
interface InputContentProvider {
    /** How many inputs the content shows. */
    class Config(val hasSecondInput: Boolean)

    val config: Config

    val input: BaseInputView?

    val secondInput: BaseInputView?

    /** Whether the second input is shown and its value is to be used. */
    val secondInputEnabled: Boolean
}
