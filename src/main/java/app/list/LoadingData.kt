/*
 * Holds a loaded value of any type, possibly null, together with an AlertDialogFragment.
 */
package app.list

import app.dialog.AlertDialogFragment

data class LoadingData(val data: Any?, val dialog: AlertDialogFragment)
