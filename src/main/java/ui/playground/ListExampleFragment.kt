package ui.playground

import app.ui3.BaseDialogFragment
import de.daldetra.android.meinsws.master.R

/**
 * Declares a dialog screen that shows the list example layout under the title List views.
 */
class ListExampleFragment : BaseDialogFragment() {
    override val layoutResId = R.layout.fragment_dev_playground_ui_list_example
    override val title = "List views"
}
