package ui.playground

import app.ui3.BaseDialogFragment
import de.daldetra.android.meinsws.master.R

/**
 * Declares a dialog screen that shows the text view example layout under the title Text views.
 */
class TextViewExampleFragment : BaseDialogFragment() {
    override val layoutResId = R.layout.fragment_dev_playground_ui_text_view_example
    override val title = "Text views"
}
