/*
 * Bundles an alert dialog fragment with integer title and text values.
 */
package app.list

import app.dialog.AlertDialogFragment

data class CustomAlertDialogData(
  val dialog: AlertDialogFragment,
  val title: Int,
  val text: Int,
)
