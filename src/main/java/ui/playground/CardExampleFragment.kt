/*
 * Declares a dialog screen that shows the card example layout under the title Cards.
 */
package ui.playground

import app.ui3.BaseDialogFragment
import de.daldetra.android.meinsws.master.R

class CardExampleFragment : BaseDialogFragment() {
    override val layoutResId = R.layout.fragment_dev_playground_ui_card_example
    override val title = "Cards"
}
