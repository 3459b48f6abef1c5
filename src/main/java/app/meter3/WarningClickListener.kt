/*
 * Submits the fragment's readings on click with the stored confirmed flag and warning, and
 * acknowledged is always true.
 */
package app.meter3

import android.view.View

class WarningClickListener(
    val fragment: MeterReportFragment,
    val confirmed: Boolean,
    val warning: String
) : View.OnClickListener {
    val acknowledged: Boolean = true

    override fun onClick(view: View?) {
        MeterReportFragment.submitReadings(fragment, confirmed, acknowledged, warning)
    }
}
