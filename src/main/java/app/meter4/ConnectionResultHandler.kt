/*
 * Reacts to the collected location results by taking only the first entry. It forwards that entry
 * to the handler's processResult with the callback only when no error was passed and the entry
 * carries errors. With showDialog set, any earlier info dialog held by the handler is dismissed
 * and a new one is shown. Processing then waits for that dialog's OK action. The new dialog is
 * stored back on the handler so that a later call can dismiss it.
 */
package app.meter4

import app.auth.SivError
import app.core.BaseApplication
import app.meter2.Location2
import app.ui3.BaseFragment
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import kotlin.jvm.internal.x_2

/**
 * Handles the first collected result and, if it contains errors, shows an info dialog before processing it
 */
class ConnectionResultHandler(
    private val showDialog: Boolean,
    private val handler: MeterReportHandler,
    private val callback: (Pair<List<Location2>, List<SivError>>) -> Unit
) : (List<Pair<List<Location2>, List<SivError>>>?, Throwable?) -> Unit {

    override fun invoke(results: List<Pair<List<Location2>, List<SivError>>>?, error: Throwable?) {
        if (results != null) {
            val result = results.firstOrNull()
            // An empty error list, a null list or a passed error means nothing happens, even when
            // locations are present.
            if (result != null && error == null && !result.second.isNullOrEmpty()) {
                if (showDialog) {
                    handler.infoDialog?.dismiss()
                    val dialogs = (x_2.p() as ApplicationImpl).getDialogs()
                    val applicationContext = BaseApplication.appHolder.context().applicationContext
                    val fragmentManager = BaseFragment.mainActivity!!.supportFragmentManager
                    handler.infoDialog = dialogs.showDialog(
                        applicationContext,
                        fragmentManager,
                        "OnConnectionChangedInfo",
                        R.string.m2go_meter_report_r010_2_dialog_title,
                        R.string.m2go_meter_report_r010_2_dialog_text,
                        R.string.m2go_ok
                    ) { handler.processResult(result, callback) }
                } else {
                    handler.processResult(result, callback)
                }
            }
        }
    }
}
