/*
 * Shows a single debug toggle whose layout, switch, stored state and listener depend on `mode`.
 * The constructor inflates the layout and finds the switch for that mode. `bindFragment` then sets
 * the switch from `devConfig` or a stored preference and attaches the matching listener. Mode 0
 * covers feature start restrictions, 1 covers storing login data, 2 covers postbox rehearsal and 3
 * covers screen protection.
 */
package app.dev.playground

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Switch
import app.core.BaseApplication
import app.invoice2.CheckedChangeListener
import app.invoice2.SwitchToggleListener
import app.prefs.PreferenceStore
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import dev.playground.DevPlaygroundFragment
import kotlin.jvm.internal.x_2

class PlaygroundSwitchView(context: Context, private val mode: Int) : FrameLayout(context), FragmentAwareView {

    private lateinit var toggle: Switch
    private val visible: Boolean = true

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The `when` yields a (layout, switch id) pair that is destructured in one step. Mode 0
        // falls to the else branch and gets the navigation layout.
        val (layoutId, switchId) = when(mode) {
            1 -> Pair(R.layout.v_dev_playground_login, R.id.storeLoginData)
            2 -> Pair(R.layout.v_dev_playground_postbox, R.id.postbox_rehearse)
            3 -> Pair(R.layout.v_dev_playground_screen_protection, R.id.screen_protection)
            else -> Pair(R.layout.v_dev_playground_navigation, R.id.featureStartRestrictions)
        }
        inflater.inflate(layoutId, this, true)
        toggle = findViewById(switchId)
    }

    override fun bindFragment(fragment: DevPlaygroundFragment) {
        // Each branch sets `isChecked` before attaching its listener, so restoring the initial
        // state does not fire that listener.
        when(mode) {
            0 -> {
                toggle.isChecked = DevPlaygroundFragment.devConfig.enabled
                toggle.setOnCheckedChangeListener(SwitchToggleListener(1))
            }
            1 -> {
                BaseApplication.appHolder.appInstance
                BaseApplication.getAppComponent()
                // Defaults when nothing is stored: login data and postbox rehearsal start off, and
                // screen protection starts on.
                toggle.isChecked = PreferenceStore.getBoolean2("store_login_data_for_debug", false)
                toggle.setOnCheckedChangeListener(SwitchToggleListener(5))
            }
            2 -> {
                (x_2.p() as ApplicationImpl).getPreferenceStore()
                toggle.isChecked = PreferenceStore.getBoolean2("postboxRehearse", false)
                toggle.setOnCheckedChangeListener(SwitchToggleListener(8))
            }
            else -> {
                (x_2.p() as ApplicationImpl).getPreferenceStore()
                toggle.isChecked = PreferenceStore.getBoolean2("screenProtection", true)
                // Screen protection is the only mode whose listener is given the bound fragment.
                toggle.setOnCheckedChangeListener(CheckedChangeListener(fragment, 3))
            }
        }
    }

    /**
     * Always true, because `visible` is a constant field.
     */
    override fun isVisible() = visible

}
