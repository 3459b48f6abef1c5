/*
 * Headline text view that applies the secondary headline style through the parent's style hook,
 * from either constructor.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import de.daldetra.android.meinsws.master.R

class HeadlineSecondaryTextView : HeadlineTextView
{
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // Final, so no subclass replaces it.
    @StyleRes
    override final fun getTextStyleRes() = R.style.text_headline_secondary
}
