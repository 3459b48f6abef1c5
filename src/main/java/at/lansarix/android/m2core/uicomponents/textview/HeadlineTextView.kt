/*
 * Link-handling text view whose two constructors both apply the style from getTextStyleRes,
 * defaulting to the primary headline style.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import de.daldetra.android.meinsws.master.R
import linktext.LinkTextView

open class HeadlineTextView : LinkTextView
{
    constructor(context: Context) : super(context, null)
    {
        setTextAppearance(getTextStyleRes())
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        setTextAppearance(getTextStyleRes())
    }

    // Read during construction, before subclass fields exist.
    @StyleRes
    open fun getTextStyleRes() = R.style.text_headline_primary
}
