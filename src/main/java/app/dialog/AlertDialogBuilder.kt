package app.dialog

/** The dialog builder under the name the down payment screens use. */
typealias AlertDialogBuilder = app.builder.DialogBuilder
