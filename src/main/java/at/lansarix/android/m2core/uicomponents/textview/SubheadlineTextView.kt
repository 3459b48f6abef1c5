/*
 * Link-handling text view defaulting to the primary subheadline style.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import de.daldetra.android.meinsws.master.R
import linktext.LinkTextView

open class SubheadlineTextView : LinkTextView
{
    // Applies the primary style directly, so this constructor ignores subclass overrides;
    // TextLinkTextView builds its list entries through it.
    constructor(context: Context) : super(context, null)
    {
        setTextAppearance(R.style.text_subheadline_primary)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        setTextAppearance(getTextStyleRes())
    }

    @StyleRes
    open fun getTextStyleRes() = R.style.text_subheadline_primary
}
