/*
 * Passes its fixed ConsumptionEntry to an optional callback when the view is clicked; kind is
 * ignored, and a null callback does nothing.
 */
package app.consumption3

import android.view.View
import app.consumption2.ConsumptionEntry

class EntryClickListener(
    private val listener: ((ConsumptionEntry) -> Unit)?,
    private val entry: ConsumptionEntry,
    private val kind: Int,
): View.OnClickListener {
    override fun onClick(v: View)  {
        when (kind) {
            else -> listener?.invoke(entry)

        }
    }

}
