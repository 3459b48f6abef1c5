/*
 * Link-handling text view applying the medium primary subheadline style; both constructors route
 * through applyTextStyle, which reads getTextStyleRes.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import de.daldetra.android.meinsws.master.R
import linktext.LinkTextView

open class SubheadlineMediumTextView : LinkTextView
{
    constructor(context: Context) : super(context, null)
    {
        applyTextStyle()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        applyTextStyle()
    }

    @StyleRes
    open fun getTextStyleRes() = R.style.text_subheadline_medium_primary

    // Open, so subclasses can change how the style is applied; it runs during construction.
    open fun applyTextStyle()
    {
        setTextAppearance(getTextStyleRes())
    }
}
