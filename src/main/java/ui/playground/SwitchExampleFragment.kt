package ui.playground

import app.ui3.BaseDialogFragment
import de.daldetra.android.meinsws.master.R

/**
 * Declares a dialog screen that shows the switch example layout under the title Switch elements.
 */
class SwitchExampleFragment : BaseDialogFragment() {
    override val layoutResId = R.layout.fragment_dev_playground_ui_switch_example
    override val title = "Switch elements"
}
