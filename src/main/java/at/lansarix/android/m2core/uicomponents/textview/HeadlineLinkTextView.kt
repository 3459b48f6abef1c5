/*
 * Headline text view whose overridable style hook returns the headline link style, applied by
 * HeadlineTextView's attribute-set constructor.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import de.daldetra.android.meinsws.master.R

class HeadlineLinkTextView(context: Context, attrs: AttributeSet)
    :
        HeadlineTextView(context, attrs)
{
    @StyleRes
    override fun getTextStyleRes() = R.style.text_headline_link
}
