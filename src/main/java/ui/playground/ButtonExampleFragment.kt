/*
 * Declares a dialog screen that shows the button example layout under the title Buttons.
 */
package ui.playground

import app.ui3.BaseDialogFragment
import de.daldetra.android.meinsws.master.R

class ButtonExampleFragment : BaseDialogFragment() {
    override val layoutResId = R.layout.fragment_dev_playground_ui_button_example
    override val title = "Buttons"
}
