package at.lansarix.android.m2core.uicomponents.input

/** The number input of the forms, under the package the dialog callbacks name it in. */
typealias NumberInputField = ui.form.NumberInputField
