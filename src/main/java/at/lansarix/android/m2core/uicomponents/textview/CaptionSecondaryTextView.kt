/*
 * Caption text view whose style hook returns the secondary caption style, which the parent's init
 * block applies.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import de.daldetra.android.meinsws.master.R

/**
 * Displays a TextView with a caption secondary textstyle
 */
class CaptionSecondaryTextView(context: Context, attrs: AttributeSet)
    :
        CaptionTextView(context, attrs)
{
    /**
     * Final, so no subclass replaces it.
     */
    @StyleRes
    override final fun getTextStyleRes() = R.style.text_caption_secondary
}
