package app.cards

import android.content.Context
import de.daldetra.android.meinsws.master.R

/**
 * Layout variant 0 with a header layout. isEnabled returns false for this class.
 */
class ExtendedHeaderCardView(context: Context) : BaseCardView(context, layoutVariant = 0) {
    override fun layoutResId() = R.layout.v_m2ui_cardview_header_extended_item
}
