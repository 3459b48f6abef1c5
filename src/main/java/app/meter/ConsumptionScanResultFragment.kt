package app.meter

import androidx.annotation.StringRes
import app.list.FragmentId
import app.scan.M2GoScanFragment
import app.ui3.FragmentId as UiFragmentId
import de.daldetra.android.meinsws.master.R

/**
 * Scan step of the actual consumption flow: results go to the scan result screen, and the next
 * step points back to this scan screen.
 */
class ConsumptionScanResultFragment : M2GoScanFragment()
{

    /**
     * @return The type ot the result screen
     */
    override fun getResultFragmentType(): FragmentId =
        FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_SCAN_RESULT

    /**
     * The next step to continue
     */
    override val fragmentId: UiFragmentId
        get() = FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_SCAN

    /**
     * @return The resource id of the screen title
     */
    @get:StringRes
    override val titleRes: Int
        get() = R.string.m2go_actual_consumption_r005_title

}
