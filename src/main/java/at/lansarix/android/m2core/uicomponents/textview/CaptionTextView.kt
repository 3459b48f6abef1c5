/*
 * Link-handling text view that applies the primary caption style in its init block, reading it
 * through the overridable getTextStyleRes.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import de.daldetra.android.meinsws.master.R
import linktext.LinkTextView

/**
 * Displays a TextView with a caption primary textstyle
 */
open class CaptionTextView(
        context: Context,
        attrs: AttributeSet)
    :
        LinkTextView(context, attrs)
{
    @StyleRes
    open fun getTextStyleRes() = R.style.text_caption_primary

    /**
     * Runs for every instance, as there is only one constructor.
     */
    init
    {
        setTextAppearance(getTextStyleRes())
    }
}
