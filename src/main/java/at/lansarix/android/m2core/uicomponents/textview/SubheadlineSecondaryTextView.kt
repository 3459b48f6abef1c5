/*
 * Subheadline view returning the secondary subheadline style from a final hook;
 * SubheadlineSecondaryNoLinksTextView inherits this style.
 */
package at.lansarix.android.m2core.uicomponents.textview

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import de.daldetra.android.meinsws.master.R

open class SubheadlineSecondaryTextView(context: Context, attrs: AttributeSet) : SubheadlineTextView(context, attrs)
{
    @StyleRes
    override final fun getTextStyleRes() = R.style.text_subheadline_secondary
}
