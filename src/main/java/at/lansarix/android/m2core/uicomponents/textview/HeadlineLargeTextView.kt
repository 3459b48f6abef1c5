/*
 * Link-handling text view using the large primary headline style.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import de.daldetra.android.meinsws.master.R
import linktext.LinkTextView

open class HeadlineLargeTextView : LinkTextView
{
    // Applies the style directly rather than through getTextStyleRes, so subclass overrides take
    // effect only through the attribute-set constructor.
    constructor(context: Context) : super(context, null)
    {
        setTextAppearance(R.style.text_headline_large_primary)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        setTextAppearance(getTextStyleRes())
    }

    @StyleRes
    open fun getTextStyleRes() = R.style.text_headline_large_primary
}
