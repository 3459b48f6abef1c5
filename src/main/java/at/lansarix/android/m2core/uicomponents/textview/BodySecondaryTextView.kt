/*
 * Body text view that swaps in the secondary body style through the style hook its parent's
 * constructors call.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import de.daldetra.android.meinsws.master.R

/**
 * Displays a TextView with a body secondary textstyle
 */
class BodySecondaryTextView : BodyTextView
{
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // Final, so no subclass can change this choice.
    @StyleRes
    override final fun getTextStyleRes() = R.style.text_body_secondary
}
