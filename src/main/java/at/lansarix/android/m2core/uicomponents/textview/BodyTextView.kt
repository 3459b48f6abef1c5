/*
 * Link-handling text view whose constructors apply the text appearance returned by
 * getTextStyleRes, the single hook subclasses override to change style.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import de.daldetra.android.meinsws.master.R
import linktext.LinkTextView

/**
 * Displays a [TextView] with a body primary textstyle with link handling
 */
open class BodyTextView : LinkTextView
{
    constructor(context: Context) : super(context, null)
    {
        setTextAppearance(getTextStyleRes())
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        setTextAppearance(getTextStyleRes())
    }

    // Runs during construction, before subclass fields are set.
    @StyleRes
    open fun getTextStyleRes() = R.style.text_body_primary
}
