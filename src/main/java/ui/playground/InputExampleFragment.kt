package ui.playground

import app.ui3.BaseDialogFragment
import de.daldetra.android.meinsws.master.R

/**
 * Declares a dialog screen that shows the input example layout under the title Inputs.
 */
class InputExampleFragment : BaseDialogFragment() {
    override val layoutResId = R.layout.fragment_dev_playground_ui_input_example
    override val title = "Inputs"
}
