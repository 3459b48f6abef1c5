package ui.form

/**
 * The name under which the screens and FieldWatcher refer to an input field.
 */
typealias BaseInputField = BaseInputView
