/*
 * Inflates a form of two switches and three number fields for scan settings; binding loads each
 * control from the application's preference manager and only then attaches its change listener, so
 * filling in the stored values does not itself trigger a listener. Switch listeners are
 * SwitchToggleListener and text listeners DevSettingsWatcher, each made with its own number.
 */
package playground

import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Switch
import app.dev.playground.DevSettingsWatcher
import app.dev.playground.FragmentAwareView
import app.invoice2.SwitchToggleListener
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import dev.playground.DevPlaygroundFragment
import kotlin.jvm.internal.x_2

class ScanPlaygroundView(context: Context) : FrameLayout(context), FragmentAwareView {
    override fun isVisible(): Boolean = true

    lateinit var mUseCustomerScanSettingsSw: Switch
    lateinit var mShowCounterBordersSw: Switch
    lateinit var mZoomEt: EditText
    lateinit var mIntegerPlacesEt: EditText
    lateinit var mDecimalPlacesEt: EditText

    init {
        // Inside with(context) a plain this is the context, so the view must be named with a label
        // as the parent to attach to.
        with(context) {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            layoutInflater.inflate(R.layout.v_dev_playground_m2go_scan, this@ScanPlaygroundView, true)
        }
        mUseCustomerScanSettingsSw = findViewById(R.id.useCustomerScanSettings)
        mShowCounterBordersSw = findViewById(R.id.showCounterBorder)
        mZoomEt = findViewById(R.id.zoom)
        mIntegerPlacesEt = findViewById(R.id.integerPlaces)
        mDecimalPlacesEt = findViewById(R.id.decimalPlaces)
    }

    override fun bindFragment(fragment: DevPlaygroundFragment) {
        // Missing keys read as false for both switches; the numbers 9 and 10 are all that tell the
        // two switch listeners apart.
        mUseCustomerScanSettingsSw.isChecked = (x_2.p() as ApplicationImpl).getPreferenceManager().getBoolean("M2GO_USE_DEBUG_SCAN_SETTINGS", false)
        mUseCustomerScanSettingsSw.setOnCheckedChangeListener(
            SwitchToggleListener(
                9
            )
        )

        // Stored as an Int and shown as its decimal text; a missing key shows 0.
        mIntegerPlacesEt.setText((x_2.p() as ApplicationImpl).getPreferenceManager().preferences.getInt("M2GO_SCAN_INTEGER_PLACES", 0).toString())
        mIntegerPlacesEt.addTextChangedListener(
            DevSettingsWatcher(
                1
            )
        )

        mDecimalPlacesEt.setText((x_2.p() as ApplicationImpl).getPreferenceManager().preferences.getInt("M2GO_SCAN_DECIMAL_PLACES", 0).toString())
        mDecimalPlacesEt.addTextChangedListener(
            DevSettingsWatcher(
                2
            )
        )

        mShowCounterBordersSw.isChecked = (x_2.p() as ApplicationImpl).getPreferenceManager().getBoolean("M2GO_SCAN_COUNTER_BORDER_ENABLED", false)
        mShowCounterBordersSw.setOnCheckedChangeListener(
            SwitchToggleListener(
                10
            )
        )

        // A missing zoom value shows as 1.3, the text Float.toString gives for 1.3f.
        mZoomEt.setText((x_2.p() as ApplicationImpl).getPreferenceManager().preferences.getFloat("M2GO_SCAN_ZOOM", 1.3f).toString())
        mZoomEt.addTextChangedListener(
            DevSettingsWatcher(
                3
            )
        )
    }

}
