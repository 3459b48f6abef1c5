package app.cards

import android.content.Context
import de.daldetra.android.meinsws.master.R

/**
 * Layout variant 2 with a header layout. isEnabled returns false for this class.
 */
class SimpleHeaderCardView(context: Context) : BaseCardView(context, layoutVariant = 2) {
    override fun layoutResId() = R.layout.v_m2ui_cardview_header_simple_item
}
