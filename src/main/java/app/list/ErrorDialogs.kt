/*
 * Builds and shows alert dialogs for general errors and for maintenance. Both builders fill an
 * AlertDialogFragment inside an ActivityHelper run block, whose result is the dialog, and then
 * show it under a fixed tag. The error dialog has OK, report and cancel buttons, and the report
 * button gets an ErrorReportAction. The maintenance dialog first passes the maintenance window to
 * the maintenance repository, then shows a notice that cannot be cancelled.
 */
package app.list

import android.view.View
import app.analytics.AnalyticsEvent
import app.auth.SivError
import app.clicks.ButtonClickListener
import app.core.MainActivityBase
import app.dialog.AlertDialogFragment
import app.login.ClickHandler2
import app.login.MultiClickListener
import app.prefs.UiUtils
import app.session.ActivityClickListener
import app.ui.ActionClickListener
import app.ui.ActivityHelper
import app.ui3.BaseFragment
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.app.MainActivityImpl
import at.lansarix.android.m2go.network.client.SIVClient.SIVMaintenanceException
import de.daldetra.android.meinsws.master.R

object ErrorDialogs {

    fun showError(error: SivError?, logger: AnalyticsEvent?, fragment: BaseFragment, okClickListener: View.OnClickListener = ButtonClickListener(5)) {
        // A null error or a null message gives an empty message text, and no cancel action or
        // extra info is passed on.
        val errorText = error?.errorMessage ?: ""

        showErrorReportDialog(errorText, logger, fragment, okClickListener, null, null)
    }

    fun showErrorReportDialog(
        errorText: String,
        logger: AnalyticsEvent?,
        fragment: BaseFragment,
        okClickListener: View.OnClickListener = ButtonClickListener(5),
        action: (() -> Unit)?,
        extraInfo: String?
    ) {
        // Built before the dialog so that it captures the message text and the extra info for the
        // report button's listener.
        val reportAction = ErrorReportAction(logger, fragment, errorText, extraInfo)
        val fragmentManager = fragment.requireFragmentManager()
        // The dialog property is assigned first, the title, message and buttons 1 to 3 are added
        // to it, and the block ends by returning it cast back.
        val dialog = ActivityHelper(22, false).run {
            dialog = AlertDialogFragment()
            setTitle(UiUtils.toDisplayString(R.string.error_general_title))
            setMessage(errorText)
            addButton(1, UiUtils.toDisplayString(R.string.m2go_error_handling_r005_1_dialog_ok), ClickHandler2(okClickListener))
            addButton(2, UiUtils.toDisplayString(R.string.m2go_error_handling_r005_1_dialog_report), ActionClickListener(29, reportAction, null))
            // The optional caller action goes to the cancel button's listener together with the
            // fragment.
            addButton(3, UiUtils.toDisplayString(R.string.m2go_error_handling_r005_1_dialog_cancel), MultiClickListener(action, 10, fragment, null))

            dialog as AlertDialogFragment
        }
        dialog.showDialog(fragmentManager, "M2GoFragmentHint")
    }

    /**
     * The maintenance window is applied, with the flag true and the possibly null dates, before
     * any dialog is built. The dialog is returned so the caller keeps a reference to it.
     */
    fun showMaintenanceDialog(activity: MainActivityBase, error: SIVMaintenanceException): AlertDialogFragment {
        (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getMaintenanceRepository().applyMaintenance(
            BaseFragment.activityHost as MainActivityImpl, true, error.startDate, error.endDate
        )

        // Dates are formatted into the dated message only when both are known; otherwise the
        // message without dates is used.
        val errorText = if (error.startDate != null && error.endDate != null) {
            // Start and end are formatted with the app's date format and fill the message
            // placeholders in that order.
            UiUtils.toDisplayString(R.string.m2go_maintenance_message).format(
                (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDateFormats().dateFormat().format(error.startDate),
                (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDateFormats().dateFormat().format(error.endDate)
            )
        } else UiUtils.toDisplayString(R.string.m2go_maintenance_no_dates_message)


        val dialog = ActivityHelper(22, false).run {
            dialog = AlertDialogFragment()
            setTitle(R.string.m2go_maintenance_title)
            setMessage(errorText)
            (dialog as AlertDialogFragment).cancelable = false
            addButton(1, UiUtils.toDisplayString(R.string.m2go_ok), ActivityClickListener(activity, 1))

            (dialog as AlertDialogFragment)
        }
        // Uses the activity's fragment manager, while showErrorReportDialog uses the fragment's.
        dialog.showDialog(activity.supportFragmentManager, "MaintenanceExceptionDialog")
        return dialog
    }
}
