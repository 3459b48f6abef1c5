package ui.playground

import app.ui3.BaseDialogFragment
import de.daldetra.android.meinsws.master.R

/**
 * Declares a dialog screen that shows the input field example layout under the title Input fields.
 */
class InputFieldExampleFragment : BaseDialogFragment() {
    override val layoutResId = R.layout.fragment_dev_playground_ui_input_field_example
    override val title = "Input fields"
}
