/*
 * Subheadline view whose final style hook returns the subheadline link style, applied by the
 * parent's attribute-set constructor.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import de.daldetra.android.meinsws.master.R

class SubheadlineLinkTextView(context: Context, attrs: AttributeSet) : SubheadlineTextView(context, attrs)
{
    @StyleRes
    override final fun getTextStyleRes() = R.style.text_subheadline_link
}
