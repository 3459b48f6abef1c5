package app.meter3

import android.view.View

/**
 * A button of the meter report screen (MeterReportScreen): a click hands the clicked view to
 * [dispatcher], which submits the readings. [action] names the button (0 confirms a scan, 1 saves
 * an edit, 2 confirms a manual or voice entry).
 */
class DispatcherClickListener(
    val action: Int,
    private val dispatcher: (Any?) -> Any?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dispatcher(view)
    }
}
