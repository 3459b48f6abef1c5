package app.meter4

import app.auth.SivError
import app.dialog.AlertDialogFragment
import app.meter2.Location2

/**
 * Receives a meter load whose result holds errors (ConnectionResultHandler): the info dialog shown
 * about it, and the step that goes on with the result once the dialog is confirmed.
 */
interface MeterReportHandler {
    var infoDialog: AlertDialogFragment?

    fun processResult(
        result: Pair<List<Location2>, List<SivError>>,
        callback: (Pair<List<Location2>, List<SivError>>) -> Unit
    )
}
