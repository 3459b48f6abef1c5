/*
 * Handles clicks on the down payment detail screen, and kind selects the behaviour. Kind 0 opens a
 * dialog for choosing the view mode. The dialog preselects the current mode and passes item clicks
 * to a new kind-2 listener. Kind 1 shows or hides the simple list and switches the expand button's
 * label to match. Any other kind acts on the clicked view's id and switches the host to extended
 * or simple mode.
 */
package app.downpayment2

import android.view.View
import app.dialog.AlertDialogFragment
import app.prefs.toDisplayString
import app.ui.ActivityHelper
import at.lansarix.android.m2core.uicomponents.button.TextButton
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import de.daldetra.android.meinsws.master.R

class DownPaymentClickListener(
    private val host: DownPaymentDetailFragment2,
    private val kind: Int
) : View.OnClickListener  {
    override fun onClick(v: View) {
        when(this.kind) {
            0 -> {
                // The dialog is shown only when the host has a navigator; otherwise the click is
                // ignored.
                host.findNavigator()?.let {
                    val builder = ActivityHelper(22, false)
                    val dialog = AlertDialogFragment()
                    builder.fragment = dialog
                    dialog.layoutRes = R.layout.dialog_meter_history_chart_alert

                    builder.setTitle(R.string.m2go_down_payments_r005_detail_view_dialog_title)
                    builder.setMessage(R.string.m2go_down_payments_r005_detail_view_dialog_text)
                    // The preselected index is 0 when the current mode is Extended and 1
                    // otherwise. Item clicks go to a kind-2 listener, which handles them in the id
                    // dispatch at the end of onClick.
                    builder.setItems(listOf<CharSequence?>(
                        R.string.m2go_down_payments_r005_detail_view_extended.toDisplayString(),
                        R.string.m2go_down_payments_r005_detail_view_simple.toDisplayString()
                    ).toTypedArray<CharSequence?>(), if (DownPaymentDetailFragment2.getViewMode() == ViewMode.Extended) 0 else 1, DownPaymentClickListener(host, 2))
                    dialog.itemSpacing = 0

                    builder.setPositiveButton(R.string.m2go_meter_reading_005_1_chart_selection_dialog_ok)
                    it.showDialog(dialog)
                }
                return
            }

            1 -> {
                this.host.view?.findViewById<M2SimpleList>(R.id.M2SimpleList)?.let {
                    // If no list is found, nothing changes. If the button is missing, the list
                    // still toggles but its label does not.
                    if (it.visibility == View.VISIBLE) {
                        it.visibility = View.GONE
                        this.host.view?.findViewById<TextButton>(R.id.expand_button)?.text = R.string.m2go_down_payments_r005_expand.toDisplayString()
                    } else {
                        it.visibility = View.VISIBLE
                        this.host.view?.findViewById<TextButton>(R.id.expand_button)?.text = R.string.m2go_down_payments_r005_collapse.toDisplayString()
                    }
                }
                // This return stops kind 1 from falling through to the id dispatch below.
                return
            }
        }
        // Ids 0 and 1 are the positions of the extended and simple entries in the view mode dialog
        when (v.id) {
            0 -> host.switchToExtendedMode()
            1 -> host.switchToSimpleMode()
        }
    }
}
